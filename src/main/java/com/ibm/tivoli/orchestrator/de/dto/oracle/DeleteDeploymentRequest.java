/*
 * Deletes one row from the REQUEST table by its request_id, binding the id held since construction
 * as the only placeholder.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class DeleteDeploymentRequest extends SqlStatementTemplate {

    private final long id;
    private final DeploymentRequestDAO deploymentRequestDAO;

    DeleteDeploymentRequest(DeploymentRequestDAO requestDAO, Connection connection, long id) throws SQLException
    {
        super(connection);
        deploymentRequestDAO = requestDAO;
        this.id = id;
    }

    protected String getSql() {
        return " DELETE FROM REQUEST WHERE" +
                "    request_id = ?";
    }

    protected void bindParams(PreparedStatement stmt) throws SQLException {
        // The id is the single parameter; a key that matches no row deletes nothing.
        stmt.setLong(1, id);
    }

}
