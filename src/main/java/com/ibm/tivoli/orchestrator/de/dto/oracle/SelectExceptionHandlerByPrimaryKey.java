/*
 * Reads one EXCEPTION_HANDLER row by its primary key. ExceptionHandlerDAO.findByPrimaryKey runs it
 * with selectOne, and the row is mapped by the DAO's newExceptionHandler.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

class SelectExceptionHandlerByPrimaryKey extends SqlStatementTemplate {
	
    private final long id;
    private final Connection conn;
    private final ExceptionHandlerDAO dao;

    SelectExceptionHandlerByPrimaryKey(
    	ExceptionHandlerDAO dao, 
    	Connection connection, 
    	long id,
    	Connection conn) throws java.sql.SQLException {
        super(connection);
        this.dao = dao;
        this.id = id;
        this.conn = conn;
    }

    protected String getSql() {
        // exception_handler_id is the key that insert fills from the value or the sequence. It is
        // bound below as parameter 1.
        return " SELECT"
            + dao.FIELDS
            + " FROM"
            + "    EXCEPTION_HANDLER eh"
            + " WHERE"
            + "    eh.exception_handler_id = ?";
    }

    protected void bindParams(java.sql.PreparedStatement stmt)
        throws java.sql.SQLException {
        stmt.setLong(1, id);
    }

    protected Object getValueObject(ResultSet rset) throws SQLException {
        // Mapping goes through the DAO so FIELDS and the column indexes are kept in one place.
        return dao.newExceptionHandler(conn, rset);
    }
}
