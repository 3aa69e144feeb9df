/*
 * Deletes one EXCEPTION_HANDLER row by its primary key. ExceptionHandlerDAO.delete builds this
 * statement with the id and runs it with update(). The template takes its SQL from getSql and its
 * parameters from bindParams.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;

class DeleteExceptionHandler extends SqlStatementTemplate {

    private final long id;
    private final ExceptionHandlerDAO dao;

    DeleteExceptionHandler(
        ExceptionHandlerDAO dao,
        Connection connection,
        long id)
        throws java.sql.SQLException {
        super(connection);
        this.dao = dao;
        this.id = id;
    }

    protected String getSql() {
        return " DELETE FROM EXCEPTION_HANDLER WHERE"
            + "    exception_handler_id = ?";
    }

    protected void bindParams(PreparedStatement stmt)
        throws java.sql.SQLException {
        // The single placeholder is the handler id, bound as a long.
        stmt.setLong(1, id);
    }
}
