/*
 * Writes the columns of an existing REQUEST row from a request object, matching the row by
 * request_id. The SQL fixes the column order and the DAO's bindRequest fills the placeholders, so
 * a column added or moved here needs the same change there.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class UpdateDeploymentRequest extends SqlStatementTemplate {

    private final DeploymentRequest value;
    private final DeploymentRequestDAO deploymentRequestDAO;

    UpdateDeploymentRequest(DeploymentRequestDAO requestDAO, Connection connection, DeploymentRequest vo) throws SQLException
    {
        super(connection);
        deploymentRequestDAO = requestDAO;
        value = vo;
    }

    protected String getSql() {
        // Twelve columns are set and request_id is the thirteenth placeholder, so the key itself
        // is never rewritten; if no row has that id, nothing is updated.
        return " UPDATE REQUEST" +
                " SET" +
                "    original_jms_message_id = ?," +
                "    error_code = ?," +
                "    error_message = ?," +
                "    error_detail = ?," +
                "    in_progress_b = ?," +
                "    success_flag_b = ?," +
                "    cancelled_b = ?," +
                "    update_datetime = ?," +
                "    update_user = ?," +
                "    attempts = ?," +
                "    workflow_id = ?," +
                "    request_domain_id = ?" +
                " WHERE" +
                "     request_id = ?";
    }

    protected void bindParams(PreparedStatement stmt) throws SQLException {
        deploymentRequestDAO.bindRequest(stmt, value.getId(), value);
    }

}
