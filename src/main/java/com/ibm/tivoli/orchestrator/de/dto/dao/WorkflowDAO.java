package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.Workflow;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Workflow Data Access Object (DAO) Interface.
 * 
 */
public interface WorkflowDAO
{
	/**
	 * This is an interface constant, inherited unchanged by every implementing class.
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
	public long insert(Connection connection, Workflow bean)
		throws SQLException;

	/**
	* Updates the specified instance in the database.
	*/
	public void update(Connection connection, Workflow bean)
		throws SQLException;

	/**
	* Deletes the instance specified by primary key.
	*/
	public void delete(Connection connection, long id) throws SQLException;

	/**
	 * Finds the instance specified by primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public Workflow findByPrimaryKey(Connection connection, long id)
		throws SQLException;

	/**
	 * Finds the instance specified by implied primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public Workflow findByName(Connection connection, String name)
		throws SQLException;

	/**
	 * Finds the instances specified by the given parameter.<br>
	 */
	public Collection findByTCDriverId(Connection connection, Integer tcDriverId)
		throws SQLException; 

	/**
	 * Returns every workflow, and this signature states no ordering. Callers that depend on order
	 * should use findAllSortedByName.
	 */
	public Collection findAll(Connection connection) throws SQLException;
	/**
	 * Use this one when the order of the result matters, since findAll promises none.
	 */
	public Collection findAllSortedByName(Connection connection)
		throws SQLException;

	/**
	 * Takes the workflow type as a String and returns a Collection, because several workflows may
	 * implement the same type.
	 */
	public Collection findByImplements(Connection connection, String workflowType)
		throws SQLException;

}
