/*
 * Reads and writes rows of the STACK_FRAME table as CallStackFrame objects, and implements the DAO
 * interface of the same simple name. Each public operation builds an anonymous
 * SqlStatementTemplate that supplies its SQL in getSql and binds values in bindParams; queries
 * also map a row in getValueObject. The template is then run with update() or
 * selectOne(forUpdate). Frames of one thread are chained through next_frame_id: the top frame has
 * none, and findPrevious steps back to the frame that points at a given one.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CallStackFrameDAO implements
	com.ibm.tivoli.orchestrator.de.dto.dao.CallStackFrameDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Column list shared by every SELECT here, aliased to csf; its order fixes the 1-based indexes
     * newCallStackFrame reads, so adding or moving a column means changing those indexes too.
     */
    protected static final String FIELDS
		= " csf.stack_frame_id "
		+ ",csf.workflow_id "
		+ ",csf.thread_id "
		+ ",csf.parent_frame_id "
		+ ",csf.next_frame_id "
		+ ",csf.return_instruction_id "
		+ ",csf.exception_table_id "
		+ ",csf.call_level";

    /**
     * Retrieve the current row's fields and returns an object representing the
     * call stack frame.
     */
    protected CallStackFrame newCallStackFrame(Connection conn, ResultSet rset)
	    throws SQLException {

		CallStackFrame newObject = new CallStackFrame();

		// Columns are read by position following FIELDS; id, thread id and call level use plain
		// JDBC getters, which give 0 or 0L for SQL NULL, while the other five columns go through
		// SqlStatementTemplate.getLong.
		newObject.setId(rset.getLong(1));
		newObject.setWorkflowId(SqlStatementTemplate.getLong(rset, 2));
		newObject.setWorkflowExecutionThreadId(rset.getLong(3));
		newObject.setParentFrameId(SqlStatementTemplate.getLong(rset, 4));
		newObject.setNextFrameId(SqlStatementTemplate.getLong(rset, 5));
		newObject.setReturnInstructionId(SqlStatementTemplate.getLong(rset, 6));
		newObject.setExceptionTableId(SqlStatementTemplate.getLong(rset, 7));
		newObject.setCallLevel(rset.getInt(8));

		return newObject;
	}

    /**
     * Binds the supplied value and id to the parameters of the prepared
     * statement.
     * @param pstmt
     *            PreparedStatement
     * @param id
     *            stack frame id
     * @param value
     *            CallStackFrame
     * @throws SQLException
     */
    protected void bindCsf(final PreparedStatement pstmt, final long id,
	    final CallStackFrame value) throws SQLException {

		// Parameters are numbered from 1: workflow, thread, parent, next, return instruction,
		// exception table, call level, then the id as parameter 8. Both INSERT and UPDATE list
		// stack_frame_id last, so this one binding serves both, as the key value in INSERT and the
		// WHERE key in UPDATE.
		int i = 1;

		SqlStatementTemplate.setLong(pstmt, i++, value.getWorkflowId());
		pstmt.setLong(i++, value.getWorkflowExecutionThreadId());
		SqlStatementTemplate.setLong(pstmt, i++, value.getParentFrameId());
		SqlStatementTemplate.setLong(pstmt, i++, value.getNextFrameId());
		SqlStatementTemplate
			.setLong(pstmt, i++, value.getReturnInstructionId());
		SqlStatementTemplate.setLong(pstmt, i++, value.getExceptionTableId());
		pstmt.setInt(i++, value.getCallLevel());
		pstmt.setLong(i++, id);
	}

    /**
     * Insert one record into the table based on the supplied value.
     */
    public long insert(Connection conn, final CallStackFrame value)
	    throws SQLException {
		// A non-negative id on the value is used as given, including 0; a negative id such as -1
		// draws the next number from the sq_stack_frame sequence instead.
		final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper
			.getNextId(conn, "sq_stack_frame");

		// The row is written with the chosen id as stack_frame_id; this method does not write that
		// id back onto value, so callers needing it must use the returned id.
		new SqlStatementTemplate(conn) {
		    protected String getSql() {
		    	return " INSERT INTO STACK_FRAME ("
    			    + "    workflow_id,"
    			    + "    thread_id,"
    			    + "    parent_frame_id,"
    			    + "    next_frame_id,"
    			    + "    return_instruction_id,"
    			    + "    exception_table_id,"
    			    + "    call_level,"
    			    + "    stack_frame_id"
    			    + " ) VALUES ("
    			    + " ?, ?, ?, ?, ?, ?, ?, ?"
    			    + " )";
		    }

		    protected void bindParams(PreparedStatement pstmt)
	    		throws SQLException {
		        bindCsf(pstmt, id, value);
		    }
		}.update();
		return id;
	}

    /**
     * Update one record in the table based on the supplied value
     */
    public void update(Connection conn, final CallStackFrame value)
	    throws SQLException {

		// The row to change is picked by value.getId(), so value must carry the stored id; every
		// other column is overwritten from value.
		new SqlStatementTemplate(conn) {

		    protected String getSql() {
				return
					  " UPDATE STACK_FRAME"
					+ " SET"
    			    + "    workflow_id = ?,"
    			    + "    thread_id = ?,"
    			    + "    parent_frame_id = ?,"
    			    + "    next_frame_id = ?,"
    			    + "    return_instruction_id = ?,"
    			    + "    exception_table_id = ?,"
    			    + "    call_level = ?"
    			    + " WHERE "
    			    + "    stack_frame_id = ?";
		    }

		    protected void bindParams(PreparedStatement pstmt)
			    throws SQLException {

				  bindCsf(pstmt, value.getId(), value);
			}
		}.update();
	}

    /**
     * Delete one record in the table based on the supplied primary key.
     */
    public void delete(Connection conn, final long id) throws SQLException {

		// Removes only the row with this stack_frame_id; rows pointing at it through
		// parent_frame_id or next_frame_id are not changed by this statement.
		new SqlStatementTemplate(conn) {

		    protected String getSql() {
		    	return " DELETE FROM STACK_FRAME"
                    + " WHERE"
                    + "    stack_frame_id = ?";
		    }

		    protected void bindParams(PreparedStatement pstmt)
	    		throws SQLException {
		        pstmt.setLong(1, id);
		    }
		}.update();
	}

    private CallStackFrame findByPrimaryKey(Connection conn,
	    boolean forUpdate, final long id) throws SQLException {

		// forUpdate is passed straight to selectOne; the public overload always passes false.
		return (CallStackFrame) new SqlStatementTemplate(conn) {
		    protected String getSql() {
		    	return " SELECT" + FIELDS
			    	+ " FROM"
			    	+ "    STACK_FRAME csf"
			    	+ " WHERE"
			    	+ "    csf.stack_frame_id = ?";
		    }

    		protected void bindParams(PreparedStatement pstmt)
	    		throws SQLException {
		        pstmt.setLong(1, id);
		    }

    		protected Object getValueObject(ResultSet rset)
	    		throws SQLException {
		        return newCallStackFrame(conn, rset);
		    }
		}.selectOne(forUpdate);
	}

    /**
     * Retrieve one record from the table based on the supplied primary key.
     */
    public CallStackFrame findByPrimaryKey(Connection conn, long id)
	    throws SQLException {
		return findByPrimaryKey(conn, false, id);
	}

    /**
     * The top frame of a thread is the one whose next_frame_id is NULL, so the query filters on
     * thread_id plus that condition and hands the single-row read to selectOne.
     */
    private CallStackFrame findTopFrameByWorkflowExecutionThreadId(
	    Connection conn, boolean forUpdate,
	    final long workflowExecutionThreadId) throws SQLException {

		return (CallStackFrame) new SqlStatementTemplate(conn) {
		    protected String getSql() {
		    	return " SELECT" + FIELDS
    				+ " FROM"
    				+ "    STACK_FRAME csf"
    				+ " WHERE"
    				+ "    csf.thread_id = ?"
    				+ "    AND csf.next_frame_id IS NULL";
		    }

		    protected void bindParams(PreparedStatement pstmt)
			    throws SQLException {

				pstmt.setLong(1, workflowExecutionThreadId);
		    }

		    protected Object getValueObject(ResultSet rset)
			    throws SQLException {

				return newCallStackFrame(conn, rset);
		    }
		}.selectOne(forUpdate);
	}

    /**
     * Retrieve the top frame (the one without a next frame) of the supplied
     * workflow execution thread.
     */
    public CallStackFrame findTopFrameByWorkflowExecutionThreadId(
	    Connection conn, long workflowExecutionThreadId) throws SQLException {
	return findTopFrameByWorkflowExecutionThreadId(conn, false,
		workflowExecutionThreadId);
    }

    private CallStackFrame findPrevious(Connection conn, boolean forUpdate,
										final Long nextFrameId)
	    throws SQLException {

		return (CallStackFrame) new SqlStatementTemplate(conn) {
		    protected String getSql() {
		    	return " SELECT" + FIELDS
    			    + " FROM"
    			    + "    STACK_FRAME csf"
    			    + " WHERE"
    			    + "    csf.next_frame_id = ?";
		    }

		    protected void bindParams(PreparedStatement pstmt)
			    throws SQLException {

				// nextFrameId is a Long object, so it is bound through the template's setLong
				// helper rather than PreparedStatement.setLong, which takes a primitive.
				setLong(pstmt, 1, nextFrameId);
		    }

		    protected Object getValueObject(ResultSet rset)
			    throws SQLException {

				return newCallStackFrame(conn, rset);
		    }
		}.selectOne(forUpdate);
	}

    /**
     * Retrieve the frame whose next frame is the supplied frame id.
     */
    public CallStackFrame findPrevious(Connection conn, Long nextFrameId)
	    throws SQLException {

    	// Given the id of frame B, this returns the frame A whose next_frame_id equals B's id,
    	// read with forUpdate false.
    	return findPrevious(conn, false, nextFrameId);
    }
}
