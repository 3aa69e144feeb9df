/*
 * Fetches a single request by its primary key, request_id, and builds a request object from the
 * row through the DAO. The key is the only bound parameter; the second connection kept in conn
 * goes to the DAO's row mapping, not to the query's parameters.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class SelectDeploymentRequestByPrimaryKey extends SqlStatementTemplate
{
	private final long id;
	private final Connection conn;
	private final DeploymentRequestDAO deploymentRequestDAO;

	SelectDeploymentRequestByPrimaryKey(DeploymentRequestDAO requestDAO, Connection connection, long key, Connection persistence_connection) throws SQLException
	{
		super(connection);
		deploymentRequestDAO = requestDAO;
		id = key;
		conn = persistence_connection;
	}
	
	protected String getSql() {
	    // Uses the same 13-column list, in the same order, as the other request selects here,
	    // since every row is read by the same newDeploymentRequest.
	    return " SELECT request.request_id" +
	    		" ,request.original_jms_message_id ,request.error_code ,request.error_message ,request.error_detail" +
	    		" ,request.in_progress_b ,request.success_flag_b ,request.cancelled_b ,request.update_datetime" +
	    		" ,request.update_user ,request.attempts ,request.workflow_id ,request.request_domain_id" +
	    		" FROM    REQUEST request" +
	    		" WHERE    " + "request.request_id = ?";
    }

	protected void bindParams(PreparedStatement stmt) throws SQLException
	{
		stmt.setLong(1, id);
	}
	
	protected Object getValueObject(ResultSet rset) throws SQLException
	{
		return deploymentRequestDAO.newDeploymentRequest(conn, rset);
	}

}
