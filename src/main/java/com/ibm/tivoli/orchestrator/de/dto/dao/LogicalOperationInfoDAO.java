package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * LogicalOperationInfo Data Access Object (DAO) Interface.
 * 
 */
public interface LogicalOperationInfoDAO
{
	/**
	 * This is an interface constant, inherited unchanged by implementations. This DAO has only
	 * finders and no insert, update or delete. Its keys are Strings, unlike the long ids of the
	 * operand DAOs.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		+ "5724-F75\n"
		+ "(C) Copyright Examplesoft  2003, 2004\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights -Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";


	/**
	* Finds the instance specified by primary key.<br>
	* If the instance is not present in the database, a null object is returned.<br>
	*/
	public LogicalOperationInfo findByPrimaryKey(Connection connection, String primaryKey)
		throws SQLException;

	/**
	 * Finds the instance specified by name, implied primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public LogicalOperationInfo findByName(Connection connection, String name)
		throws SQLException;
	/**
	 * Finds all operations.
	 */
	public Collection findAll(Connection connection) throws SQLException;

	/**
	 * Finds instances by the given parameter.
	 */
	public Collection findByLogicalDevice(Connection connection, String logicalDeviceName)
		throws SQLException; 

}
