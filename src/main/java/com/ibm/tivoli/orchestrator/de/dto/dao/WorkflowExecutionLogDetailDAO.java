package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * WorkflowExecutionLogDetail Data Access Object (DAO) Interface.
 * 
 */
public interface WorkflowExecutionLogDetailDAO
{
	/**
	 * This is an interface constant, inherited by implementations. Details are keyed by the parent
	 * log id plus an int detail number. Insert returns void, so the caller supplies both parts of
	 * the key before inserting.
	 */
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Examplesoft\n"
			+ "5724-F75\n"
			+ "(C) Copyright Examplesoft  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Inserts the specified instance into the database.
	 */
	public void insert(Connection connection, WorkflowExecutionLogDetail bean)
		throws SQLException;

	/**
	 * Updates the specified instance in the database.
	 */
	public void update(Connection connection, WorkflowExecutionLogDetail bean)
		throws SQLException;

	/**
	 * Deletes the instance specified by primary key.
	 */
	public void delete(
		Connection connection,
		long workflowExecutionLogId,
		int detailNumber)
		throws SQLException;

	/**
	 * Finds the instance specified by primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public WorkflowExecutionLogDetail findByPrimaryKey(
		Connection connection,
		long workflowExecutionLogId,
		int detailNumber)
		throws SQLException;

	/**
	 * Finds instances by the given parameter.
	 */
	public Collection findByWorkflowExecutionLogId(
		Connection connection,
		long workflowExecutionLogId)
		throws SQLException;
}
