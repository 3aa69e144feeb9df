/*
 * Lists the requests of one workflow, updated within a period, whose in_progress flag is 'Y',
 * newest first. The constructor holds the workflow, the two dates and the second connection, which
 * the DAO uses to build each request from its row.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

class SelectInProgressDeploymentRequestsByWorkflowAndPeriod extends SqlStatementTemplate
{
	private final String workflowName;
	private final Date startTime;
	private final Date endTime;
	private final Connection conn;
	private final DeploymentRequestDAO deploymentRequestDAO;
	
	SelectInProgressDeploymentRequestsByWorkflowAndPeriod(DeploymentRequestDAO requestDAO, Connection connection,
			String workflow,
			Date from,
			Date to,
			Connection persistence_connection) throws SQLException
	{
		super(connection);
		deploymentRequestDAO = requestDAO;
		workflowName = workflow;
		startTime = from;
		endTime = to;
		conn = persistence_connection;
	}
	
	protected String getSql() {
	    return " SELECT request.request_id" +
	    		" ,request.original_jms_message_id ,request.error_code ,request.error_message ,request.error_detail" +
	    		" ,request.in_progress_b ,request.success_flag_b ,request.cancelled_b ,request.update_datetime" +
	    		" ,request.update_user ,request.attempts ,request.workflow_id ,request.request_domain_id" +
	    		" FROM    REQUEST request" +
	    		" WHERE    " + "request.workflow_id = ?" +
	    		"    AND request.update_datetime between ? AND ?" +
	    		"    AND request.in_progress_b = 'Y'" +
	    		" ORDER BY request.update_datetime DESC";
    }

	protected void bindParams(PreparedStatement stmt) throws SQLException
	{
		// The workflow binds to 1 and the start and end dates to 2 and 3, matching the placeholder
		// order.
		stmt.setString(1, workflowName);
		setDate(stmt, 2, startTime);
		setDate(stmt, 3, endTime);
	}
	
	protected Object getValueObject(ResultSet rset) throws SQLException
	{
		return deploymentRequestDAO.newDeploymentRequest(conn, rset);
	}

}
