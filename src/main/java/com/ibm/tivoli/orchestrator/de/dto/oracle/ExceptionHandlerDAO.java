/*
 * Maps EXCEPTION_HANDLER rows to ExceptionHandler objects and back. Each public operation builds a
 * one-shot statement object from this package and passes itself in, so that object can reuse
 * FIELDS, newExceptionHandler or bindEh. It then runs the statement with update, select or
 * selectOne. Every public finder calls a private overload with forUpdate set to false. Reads
 * depend on FIELDS and newExceptionHandler agreeing on column order, and inserts depend on bindEh
 * matching the insert's column list.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class ExceptionHandlerDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.ExceptionHandlerDAO {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example\n" + "5724-F75\n"
            + "(C) Copyright Example Corp.  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Corp.";

    /**
     * Shared select list for every query. newExceptionHandler reads these columns by position 1 to
     * 6, so adding or moving a column means changing both places.
     */
    protected static final String FIELDS =
        " eh.exception_handler_id " + ",eh.exception_table_id "
            + ",eh.handler_position " + ",eh.exception_type "
            + ",eh.first_instruction_index " + ",eh.handler_type";

    /**
     * Builds a fresh ExceptionHandler from the current row by column index in FIELDS order. For
     * example, index 3 becomes the position and index 6 the type.
     */
    protected ExceptionHandler newExceptionHandler(
        Connection conn,
        ResultSet rset)
        throws SQLException {
        ExceptionHandler newObject = new ExceptionHandler();

        newObject.setId(rset.getLong(1));
        newObject.setExceptionTableId(rset.getLong(2));
        newObject.setPosition(rset.getInt(3));
        newObject.setExceptionType(rset.getString(4));
        newObject.setFirstInstructionIndex(rset.getInt(5));
        newObject.setType(rset.getString(6));

        return newObject;
    }

    /**
     * Binds the five data fields first and the id last, at index 6, to match the column list in
     * InsertExceptionHandler, whose bindParams delegates here. The id comes from the argument, not
     * from value.getId().
     */
    protected void bindEh(
        PreparedStatement stmt,
        long id,
        ExceptionHandler value)
        throws SQLException {
        stmt.setLong(1, value.getExceptionTableId());
        stmt.setInt(2, value.getPosition());
        stmt.setString(3, value.getExceptionType());
        stmt.setInt(4, value.getFirstInstructionIndex());
        stmt.setString(5, value.getType());
        stmt.setLong(6, id);
    }

    public long insert(Connection conn, ExceptionHandler value)
        throws SQLException {
        // A non-negative id on the value is kept, zero included, and a negative one draws the next
        // number from the sq_exception_handler sequence. For example, getId() of 42 inserts row
        // 42, while -1 inserts and returns whatever the sequence gives.
        long id =
            value.getId() >= 0
                ? value.getId()
                : DatabaseHelper.getNextId(conn, "sq_exception_handler");
        new InsertExceptionHandler(this, conn, id, value).update();
        return id;
    }

    public void delete(Connection conn, long id) throws SQLException {
        new DeleteExceptionHandler(this, conn, id).update();
    }

    private ExceptionHandler findByPrimaryKey(
        Connection conn,
        boolean forUpdate,
        long id)
        throws SQLException {
        // The same connection is passed twice: once for the template to run on, and once kept for
        // newExceptionHandler.
        return (ExceptionHandler) new SelectExceptionHandlerByPrimaryKey(
            this,
            conn,
            id,
            conn).selectOne(
            forUpdate);
    }

    public ExceptionHandler findByPrimaryKey(Connection conn, long id)
        throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }

    private Collection findByExceptionTableId(
        Connection conn,
        boolean forUpdate,
        long exceptionTableId)
        throws SQLException {
        return new SelectExceptionHandlersByTableId(
            this,
            conn,
            exceptionTableId,
            conn).select(
            forUpdate);
    }

    public Collection findByExceptionTableId(
        Connection conn,
        long exceptionTableId)
        throws SQLException {
        return findByExceptionTableId(conn, false, exceptionTableId);
    }

    private Collection findCatchesByExceptionTableId(
        Connection conn,
        boolean forUpdate,
        long exceptionTableId)
        throws SQLException {
        return new SelectCatchesByTableId(this, conn, exceptionTableId, conn)
            .select(
            forUpdate);
    }

    public Collection findCatchesByExceptionTableId(
        Connection conn,
        long exceptionTableId)
        throws SQLException {
        return findCatchesByExceptionTableId(conn, false, exceptionTableId);
    }

    private ExceptionHandler findFinallyByExceptionTableId(
        Connection conn,
        boolean forUpdate,
        long exceptionTableId)
        throws SQLException {
        // Read as one object with selectOne, like the catch-all and primary-key lookups. The two
        // list finders use select and return a Collection instead.
        return (ExceptionHandler) new SelectFinallyByTableId(
            this,
            conn,
            exceptionTableId,
            conn).selectOne(
            forUpdate);
    }

    public ExceptionHandler findFinallyByExceptionTableId(
        Connection conn,
        long exceptionTableId)
        throws SQLException {
        return findFinallyByExceptionTableId(conn, false, exceptionTableId);
    }

    private ExceptionHandler findCatchAllByExceptionTableId(
        Connection conn,
        boolean forUpdate,
        long exceptionTableId)
        throws SQLException {
        return (ExceptionHandler) new SelectCatchAllByTableId(
            this,
            conn,
            exceptionTableId,
            conn).selectOne(
            forUpdate);
    }

    public ExceptionHandler findCatchAllByExceptionTableId(
        Connection conn,
        long exceptionTableId)
        throws SQLException {
        return findCatchAllByExceptionTableId(conn, false, exceptionTableId);
    }
}
