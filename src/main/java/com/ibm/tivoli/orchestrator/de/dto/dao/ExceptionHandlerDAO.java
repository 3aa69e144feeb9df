package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * ExceptionHandler DTO factory - interface.
 * 
 */
public interface ExceptionHandlerDAO {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Inserts the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to insert.
   * @return database id of the inserted object.
   * @throws SQLException in case of a database error.
   */
  long insert(Connection conn, ExceptionHandler dto) throws SQLException;

  /**
   * Deletes the DTO from the database.
   * 
   * @param conn database connection.
   * @param id DTO id.
   * @throws SQLException in case of a database error.
   */
  void delete(Connection conn, long id) throws SQLException;

  /**
   * Finds a DTO using its primary key.
   * 
   * @param conn database connection.
   * @param id DTO id.
   * @return the DTO object or null if not found.
   * @throws SQLException in case of a database error.
   */
  ExceptionHandler findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds all exception handlers for a given exception handlers table.
   * 
   * @param conn database connection.
   * @param exceptionTableId Exception handlers table id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByExceptionTableId(Connection conn, long exceptionTableId)
      throws SQLException;

  /**
   * Finds all catch-specific exception handlers for a given exception handlers
   * table.
   * 
   * @param conn database connection.
   * @param exceptionTableId Exception handlers table id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findCatchesByExceptionTableId(Connection conn,
      long exceptionTableId) throws SQLException;

  /**
   * Finds a finally exception handlers for a given exception handlers table.
   * 
   * @param conn database connection.
   * @param exceptionTableId Exception handlers table id.
   * @return the handler or null if not found.
   * @throws SQLException in case of a database error.
   */
  ExceptionHandler findFinallyByExceptionTableId(Connection conn,
      long exceptionTableId) throws SQLException;

  /**
   * Finds a catch-all exception handlers for a given exception handlers table.
   * 
   * @param conn database connection.
   * @param exceptionTableId Exception handlers table id.
   * @return the handler or null if not found.
   * @throws SQLException in case of a database error.
   */
  ExceptionHandler findCatchAllByExceptionTableId(Connection conn,
      long exceptionTableId) throws SQLException;
}
