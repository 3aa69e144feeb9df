package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * JavaPluginInfo DTO factory - interface.
 * 
 */
public interface JavaPluginInfoDAO {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Finds a DTO using its primary key.
   * 
   * @param conn database connection.
   * @param id DTO id.
   * @return the DTO object or null if not found.
   * @throws SQLException in case of a database error.
   */
  JavaPluginInfo findByPrimaryKey(Connection conn, String id)
      throws SQLException;

  /**
   * Retrieves the Java Plugin registered with the given Java class name.
   * 
   * @param conn database connection.
   * @param javaClassName Registered Java class name to search for.
   * @return the object or null if not found.
   * @throws SQLException in case of a database error.
   */
  JavaPluginInfo findByJavaClassName(Connection conn, String javaClassName)
      throws SQLException;

  /**
   * Finds all Java Plugins registered for a given TCDriver id.
   * 
   * @param conn database connection.
   * @param tcDriverId TCDriver id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByTCDriverId(Connection conn, Integer tcDriverId)
      throws SQLException;

  /**
   * Finds all Java Plugins.
   * 
   * @param conn database connection.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findAll(Connection conn) throws SQLException;

  /**
   * Finds all Java Plugins sorted by name.
   * 
   * @param conn database connection.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findAllSortedByName(Connection conn)
      throws SQLException;
}
