package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.ResourceRequestLockKey;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * ResourceRequestLockKey Data Access Object (DAO) Interface.
 * 
 */
public interface ResourceRequestLockKeyDAO
{
	/**
	 * This is an interface constant, inherited by implementations. Rows are keyed by the pair
	 * dcmObjectId and requestId, both int. Insert returns void, so callers supply the full key
	 * themselves instead of receiving a generated id.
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
	public void insert(Connection connection, ResourceRequestLockKey bean)
		throws SQLException;

	/**
	* Updates the specified instance in the database.
	*/
	public void update(Connection connection, ResourceRequestLockKey bean)
		throws SQLException;

	/**
	* Deletes the instance specified by primary key.
	*/
	public void delete(
		Connection connection,
		int dcmObjectId,
		int requestId)
		throws SQLException;

	/**
	 * Finds the instance specified by primary key.<br>
	 * If the instance is not present in the database, a null object is returned.<br>
	 */
	public ResourceRequestLockKey findByPrimaryKey(
		Connection connection,
		int dcmObjectId,
		int requestId)
		throws SQLException;
}
