package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * LogicalOperationParameterInfo Data Access Object (DAO) Interface.
 * 
 */
public interface LogicalOperationParameterInfoDAO
{
	/**
	 * This is the same notice constant as the other DAO interfaces, inherited as a public static
	 * final field.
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
	public LogicalOperationParameterInfo findByPrimaryKey(Connection connection, String primaryKey)
		throws SQLException;


	/**
	 * Finds instances by the given parameter.
	 */
	public Collection findByLogicalOperationInfoId(Connection connection, String logicalOperationInfoId)
		throws SQLException; 

	/**
	 * Returns one parameter, so a name is expected to identify at most one parameter within a
	 * given operation info id. Both keys are Strings.
	 */
	public LogicalOperationParameterInfo findByLogicalOperationInfoIdAndName(
		Connection connection,
		String logicalOperationInfoId,
		String name)
	throws SQLException;

}
