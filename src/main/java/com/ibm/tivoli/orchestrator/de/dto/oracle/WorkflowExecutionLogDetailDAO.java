/*
 * Maps WORKFLOW_EXECUTION_LOG_DETAIL rows, keyed by the pair log_id and position, to
 * WorkflowExecutionLogDetail objects and back, running each statement through an anonymous
 * SqlStatementTemplate subclass. FIELDS and newWorkflowExecutionLogDetail share one column order
 * for reads. bindWel_detail gives insert and update one parameter order, with the key pair last.
 * No ids are generated here, so the caller must set logId and position on a detail before
 * inserting it. Each public finder calls a private variant with forUpdate false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class WorkflowExecutionLogDetailDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDetailDAO {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" + 
		"(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Must list columns in the order newWorkflowExecutionLogDetail reads them by index. The
	 * leading space separates the list from the SELECT keyword it follows.
	 */
	protected static final String FIELDS = 
		" wel_detail.log_id ,wel_detail.position ,wel_detail.name ,wel_detail.value ,wel_detail.is_encrypted";

	protected WorkflowExecutionLogDetail newWorkflowExecutionLogDetail(Connection conn, ResultSet rset) throws SQLException {
		WorkflowExecutionLogDetail newObject = new WorkflowExecutionLogDetail();
		int i = 1;
		newObject.setLogId(rset.getLong(i++));
		newObject.setPosition(rset.getInt(i++));
		newObject.setName(rset.getString(i++));
		newObject.setValue(rset.getString(i++));
		// The encrypted flag is read through the template's boolean helper, matching the
		// setBoolean helper used when binding.
		newObject.setEncrypted(SqlStatementTemplate.getBoolean(rset, i++));
		return newObject;
	}
	
	/**
	 * Name, value and flag fill placeholders 1 to 3, and the key fills 4 and 5. This suits both
	 * the INSERT column list and the UPDATE, whose WHERE log_id and position follow its three SET
	 * placeholders. For logId 7 and position 2, parameters 4 and 5 are 7 and 2.
	 */
	protected void bindWel_detail(PreparedStatement stmt, long logId, int position, WorkflowExecutionLogDetail value) throws SQLException {
		int i = 1;
		stmt.setString(i++, value.getName());
		stmt.setString(i++, value.getValue());
		SqlStatementTemplate.setBoolean(stmt, i++, value.isEncrypted());
		stmt.setLong(i++, logId);
		stmt.setInt(i++, position);
	}
	
	/**
	 * Nothing is generated or returned; the row's key is whatever logId and position the caller
	 * set on the value.
	 */
	public void insert(Connection conn, final WorkflowExecutionLogDetail value) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
                return 
	" INSERT INTO WORKFLOW_EXECUTION_LOG_DETAIL ("+
	"    name,"+
	"    value,"+
	"    is_encrypted,"+
	"    log_id,"+
	"    position"+
	" ) VALUES ("+
	" ?, ?, ?, ?, ?"+
	" )";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				bindWel_detail(stmt, value.getLogId(), value.getPosition(), value);
			}
		}.update();
	}

	public void update(Connection conn, final WorkflowExecutionLogDetail value) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
                return 
	" UPDATE WORKFLOW_EXECUTION_LOG_DETAIL SET"+
	"    name = ?,"+
	"    value = ?,"+
	"    is_encrypted = ?"+
	" WHERE "+
	"    log_id = ? AND"+
	"    position = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				// Both key parts come from the value and are used only in the WHERE clause, so
				// update can change name, value and flag but never move a detail to another log or
				// position.
				bindWel_detail(stmt, value.getLogId(), value.getPosition(), value);
			}
		}.update();
	}
	
	/**
	 * Matches on both key parts, so it removes the detail at one position rather than every detail
	 * of the log.
	 */
	public void delete(Connection conn, final long logId, final int position) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
				return 
	" DELETE FROM WORKFLOW_EXECUTION_LOG_DETAIL WHERE"+
	"    log_id = ? AND"+
	"    position = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, logId);
				stmt.setInt(i++, position);
			}
		}.update();
	}
	
	/**Primary key selectors */
	private WorkflowExecutionLogDetail findByPrimaryKey(final Connection conn, boolean forUpdate, final long logId, final int position) throws SQLException {
		// The flag is passed straight to selectOne; the public overload always supplies false.
		return (WorkflowExecutionLogDetail) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS +
	" FROM "+
	"    WORKFLOW_EXECUTION_LOG_DETAIL wel_detail"+
	" WHERE "+
	"    wel_detail.log_id = ?"+
	"    AND wel_detail.position = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, logId);
				stmt.setInt(i++, position);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newWorkflowExecutionLogDetail(conn, rset);
			}
		}. selectOne(forUpdate);
	}
	public WorkflowExecutionLogDetail findByPrimaryKey(Connection conn, long logId, int position) throws SQLException {
		return findByPrimaryKey(conn, false, logId, position);	
	}

	/**Selectors */
	private Collection findByWorkflowExecutionLogId(final Connection conn, boolean forUpdate, final long logId) throws SQLException {
		// Results are sorted by ascending position, so a log's details come back in position
		// order.
		return new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS +
	" FROM "+
	"    WORKFLOW_EXECUTION_LOG_DETAIL wel_detail"+
	" WHERE "+
	"    wel_detail.log_id = ?"+
	" ORDER BY wel_detail.position";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, logId);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newWorkflowExecutionLogDetail(conn, rset);
			}
		}.select(forUpdate);
	}
	public Collection findByWorkflowExecutionLogId(Connection conn, long logId) throws SQLException {
		return findByWorkflowExecutionLogId(conn, false, logId);	
	}

}
