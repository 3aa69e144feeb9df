/*
 * Deletes the one FORMAL_PARAMETER row whose formal_parameter_id matches the id given at
 * construction. It runs through the SqlStatementTemplate methods it inherits, such as update().
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class DeleteFormalParameter extends SqlStatementTemplate {

    /**
     * The key bound as the only parameter of the DELETE.
     */
    private final long id;

    DeleteFormalParameter(FormalParameterDAO parameterDAO, Connection connection, long id) throws SQLException
    {
        super(connection);
        this.id = id;
    }

    protected String getSql() {
        return " DELETE FROM FORMAL_PARAMETER WHERE" +
                "    formal_parameter_id = ?";
    }

    protected void bindParams(PreparedStatement stmt) throws SQLException {
        stmt.setLong(1, id);
    }

}
