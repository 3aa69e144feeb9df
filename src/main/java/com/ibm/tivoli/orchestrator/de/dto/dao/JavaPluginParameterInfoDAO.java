package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * JavaPluginParameterInfo DTO factory - interface.
 * 
 */
public interface JavaPluginParameterInfoDAO {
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
  JavaPluginParameterInfo findByPrimaryKey(Connection conn, String id)
      throws SQLException;

  /**
   * Finds all Java Plugins Parameters registered for a given Java Plugin info
   * id.
   * 
   * @param conn database connection.
   * @param javaPluginInfoId Java Plugin Info id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByJavaPluginInfoId(Connection conn,
      String javaPluginInfoId) throws SQLException;
}
