package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.StringVariable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * StringVariable Data Access Object (DAO) Interface.
 * 
 */
public interface StringVariableDAO
{
	/**
	 * This is an interface constant, inherited unchanged by implementations of this DAO.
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
	public long insert(Connection connection, StringVariable bean)
		throws SQLException;

	/**
	* Updates the specified instance in the database.
	*/
	public void update(Connection connection, StringVariable bean)
		throws SQLException;

	/**
	* Deletes the instance specified by primary key.
	*/
	public void delete(Connection connection, long id) throws SQLException;

	/**
	 * Finds the instance specified by primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public StringVariable findByPrimaryKey(Connection connection, long id)
		throws SQLException;

	/**
	 * Finds instances by the given parameter.
	 */
	public Collection findByStackFrameId(Connection connection, long stackFrameId)
		throws SQLException; 

	/**
	 * Narrows findByStackFrameId to variables whose internal flag equals isInternal. Passing false
	 * does not return all variables of the frame.
	 */
	public Collection findByStackFrameIdAndIsInternal(
		Connection connection,
		long stackFrameId,
		boolean isInternal)
		throws SQLException;

	/**
	 * Returns a single variable, so stack frame, name, index and internal flag together are
	 * expected to select at most one. Name alone is not enough to pick one entry.
	 */
	public StringVariable findByStackFrameIdNameIndexAndIsInternal(
		Connection connection,
		long stackFrameId,
		String name,
		int index,
		boolean isInternal)
		throws SQLException;
		
}
