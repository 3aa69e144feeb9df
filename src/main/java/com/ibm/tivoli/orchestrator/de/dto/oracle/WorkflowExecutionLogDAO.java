/*
 * Maps WORKFLOW_EXECUTION_LOG rows to WorkflowExecutionLog objects and back over JDBC, running
 * each statement through an anonymous SqlStatementTemplate subclass. Every operation overrides
 * getSql to supply the statement text and bindParams to fill its placeholders. Reads also override
 * getValueObject, so each result row is built by newWorkflowExecutionLog. The shared FIELDS list
 * and the shared binder bindWel fix the column and parameter order these hooks depend on. Each
 * public finder delegates to a private variant with forUpdate set to false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class WorkflowExecutionLogDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDAO {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" + 
		"(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Column order here is the order newWorkflowExecutionLog reads by index, so adding or moving a
	 * column means changing both together. The leading space separates the list from the SELECT
	 * keyword it is appended to.
	 */
	protected static final String FIELDS = 
		" wel.log_id ,wel.deployment_request_id ,wel.datetime ,wel.call_stack_level ,wel.text ,wel.position ,wel.workflow_name ,wel.log_level ,wel.record_type";

	/**
	 * Reads columns 1 through 9 by position in FIELDS order, so it only works on a result set
	 * selected with FIELDS.
	 */
	protected WorkflowExecutionLog newWorkflowExecutionLog(Connection conn, ResultSet rset) throws SQLException {
		WorkflowExecutionLog newObject = new WorkflowExecutionLog();
		int i = 1;
		newObject.setId(rset.getLong(i++));
		newObject.setDeploymentRequestId(rset.getLong(i++));
		newObject.setDatetime(rset.getTimestamp(i++));
		newObject.setCallStackLevel(rset.getInt(i++));
		newObject.setText(rset.getString(i++));
		newObject.setPosition(rset.getInt(i++));
		newObject.setWorkflowName(rset.getString(i++));
		newObject.setLogLevel(rset.getString(i++));
		newObject.setRecordType(rset.getString(i++));
		return newObject;
	}
	
	/**
	 * Binds the eight data columns first and the id ninth. That order fits both the INSERT column
	 * list, which ends in log_id, and the UPDATE, whose single WHERE placeholder, log_id, follows
	 * its eight SET placeholders.
	 */
	protected void bindWel(PreparedStatement stmt, long id, WorkflowExecutionLog value) throws SQLException {
		int i = 1;
		stmt.setLong(i++, value.getDeploymentRequestId());
		// The datetime is written through the template's setDate helper and read back with
		// getTimestamp.
		SqlStatementTemplate.setDate(stmt, i++, value.getDatetime());
		stmt.setInt(i++, value.getCallStackLevel());
		stmt.setString(i++, value.getText());
		stmt.setInt(i++, value.getPosition());
		stmt.setString(i++, value.getWorkflowName());
		stmt.setString(i++, value.getLogLevel());
		stmt.setString(i++, value.getRecordType());
		stmt.setLong(i++, id);
	}
	
	public long insert(Connection conn, final WorkflowExecutionLog value) throws SQLException {
		// A non-negative id on the value is used as given, so 0 or 42 is inserted unchanged. A
		// negative id such as -1 draws the next number from DatabaseHelper under the name
		// sq_workflow_execution_log.
		final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper.getNextId(conn, "sq_workflow_execution_log");
		new SqlStatementTemplate(conn) {
			protected String getSql() {
                return 
	" INSERT INTO WORKFLOW_EXECUTION_LOG ("+
	"    deployment_request_id,"+
	"    datetime,"+
	"    call_stack_level,"+
	"    text,"+
	"    position,"+
	"    workflow_name,"+
	"    log_level,"+
	"    record_type,"+
	"    log_id"+
	" ) VALUES ("+
	" ?, ?, ?, ?, ?, ?, ?, ?, ?"+
	" )";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				bindWel(stmt, id, value);
			}
		}.update();
		// The value object's own id is not changed here, so a caller that passed a negative id
		// must take the generated key from this return value.
		return id;
	}

	public void update(Connection conn, final WorkflowExecutionLog value) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
                return 
	" UPDATE WORKFLOW_EXECUTION_LOG SET"+
	"    deployment_request_id = ?,"+
	"    datetime = ?,"+
	"    call_stack_level = ?,"+
	"    text = ?,"+
	"    position = ?,"+
	"    workflow_name = ?,"+
	"    log_level = ?,"+
	"    record_type = ?"+
	" WHERE "+
	"    log_id = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				// The row is matched by value.getId(), so update cannot change a log's key; every
				// other column is overwritten from the value.
				bindWel(stmt, value.getId(), value);
			}
		}.update();
	}
	
	public void delete(Connection conn, final long id) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
				return 
	" DELETE FROM WORKFLOW_EXECUTION_LOG WHERE"+
	"    log_id = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, id);
			}
		}.update();
	}
	
	/**Primary key selectors */
	private WorkflowExecutionLog findByPrimaryKey(final Connection conn, boolean forUpdate, final long id) throws SQLException {
		// The flag is passed straight to selectOne; the public overload below always supplies
		// false.
		return (WorkflowExecutionLog) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS +
	" FROM "+
	"    WORKFLOW_EXECUTION_LOG wel"+
	" WHERE "+
	"    wel.log_id = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, id);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newWorkflowExecutionLog(conn, rset);
			}
		}.selectOne(forUpdate);
	}
	public WorkflowExecutionLog findByPrimaryKey(Connection conn, long id) throws SQLException {
		return findByPrimaryKey(conn, false, id);	
	}

	/**Selectors */
	private Collection findByDeploymentRequestId(final Connection conn, boolean forUpdate, final long deploymentRequestId) throws SQLException {
		// Results are sorted by ascending position, so one deployment request's entries come back
		// in position order.
		return new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS +
	" FROM "+
	"    WORKFLOW_EXECUTION_LOG wel"+
	" WHERE "+
	"    wel.deployment_request_id = ?"+
	" ORDER BY wel.position";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, deploymentRequestId);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newWorkflowExecutionLog(conn, rset);
			}
		}.select(forUpdate);
	}
	public Collection findByDeploymentRequestId(Connection conn, long deploymentRequestId) throws SQLException {
		return findByDeploymentRequestId(conn, false, deploymentRequestId);	
	}

	/**Selectors */
	private WorkflowExecutionLog findByDeploymentRequestIdAndText(final Connection conn, boolean forUpdate, final long deploymentRequestId, final String text) throws SQLException {
		// Matches on both the deployment request id and the exact text, and hands the query to
		// selectOne, so it yields a single entry rather than a collection.
		return (WorkflowExecutionLog) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS +
	" FROM "+
	"    WORKFLOW_EXECUTION_LOG wel"+
	" WHERE "+
	"    wel.deployment_request_id = ?"+
	"    AND wel.text = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				int i = 1;
				stmt.setLong(i++, deploymentRequestId);
				stmt.setString(i++, text);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newWorkflowExecutionLog(conn, rset);
			}
		}.selectOne(forUpdate);
	}
	public WorkflowExecutionLog findByDeploymentRequestIdAndText(Connection conn, long deploymentRequestId, String text) throws SQLException {
		return findByDeploymentRequestIdAndText(conn, false, deploymentRequestId, text);	
	}

}
