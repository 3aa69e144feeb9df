/*
 * Lists every handler of one exception table, whatever its type, ordered by handler_position.
 * ExceptionHandlerDAO runs it with select and returns a Collection built by newExceptionHandler.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

class SelectExceptionHandlersByTableId extends SqlStatementTemplate {
	
    private final long exceptionTableId;
    private final Connection conn;
    private final ExceptionHandlerDAO dao;

    SelectExceptionHandlersByTableId(
    	ExceptionHandlerDAO dao, 
    	Connection connection, 
    	long exceptionTableId,
    	Connection conn) throws java.sql.SQLException {
        super(connection);
        this.dao = dao;
        this.exceptionTableId = exceptionTableId;
        this.conn = conn;
    }

    protected String getSql() {
        // Unlike the catch, finally and catchall queries, this one has no handler_type filter, so
        // all kinds come back together in position order.
        return " SELECT"
            + dao.FIELDS
            + " FROM"
            + "    EXCEPTION_HANDLER eh"
            + " WHERE"
            + "    eh.exception_table_id = ?"
            + " ORDER BY eh.handler_position";
    }

    protected void bindParams(java.sql.PreparedStatement stmt)
        throws java.sql.SQLException {
        stmt.setLong(1, exceptionTableId);
    }

    protected Object getValueObject(ResultSet rset) throws SQLException {
        // Row mapping is shared with the DAO through newExceptionHandler.
        return dao.newExceptionHandler(conn, rset);
    }
}
