/*
 * Inserts one EXCEPTION_HANDLER row under an id already chosen by ExceptionHandlerDAO.insert.
 * getSql supplies the statement, and bindParams hands binding back to the DAO's bindEh, so only
 * the DAO knows how the value's fields map to parameters.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;

class InsertExceptionHandler extends SqlStatementTemplate {

    private final long id;
    private final ExceptionHandler value;
    private final ExceptionHandlerDAO dao;

    InsertExceptionHandler(
        ExceptionHandlerDAO dao,
        Connection connection,
        long id,
        ExceptionHandler value)
        throws java.sql.SQLException {
        super(connection);
        this.dao = dao;
        this.id = id;
        this.value = value;
    }

    protected String getSql() {
        // The id column is listed last so its placeholder is the sixth, which is where bindEh puts
        // the id.
        return " INSERT INTO EXCEPTION_HANDLER ("
            + "    exception_table_id,"
            + "    handler_position,"
            + "    exception_type,"
            + "    first_instruction_index,"
            + "    handler_type,"
            + "    exception_handler_id"
            + " ) VALUES ( ?, ?, ?, ?, ?, ? )";
    }

    protected void bindParams(PreparedStatement stmt)
        throws java.sql.SQLException {
        dao.bindEh(stmt, id, value);
    }
}
