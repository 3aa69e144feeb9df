package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * CallStackFrame DTO factory - interface.
 * 
 */
public interface CallStackFrameDAO {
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
  long insert(Connection conn, CallStackFrame dto) throws SQLException;

  /**
   * Updates the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to update.
   * @throws SQLException in case of a database error.
   */
  void update(Connection conn, CallStackFrame dto) throws SQLException;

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
  CallStackFrame findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Gets the top frame of the workflow execution thread.
   * 
   * @param conn database connection.
   * @param workflowExecutionThreadId workflow execution thread's database id.
   * @return CallStackFrame the top frame, or null if this is a new thread and
   *         no frames have been generated for it yet.
   * @throws SQLException in case of a database error.
   */
  CallStackFrame findTopFrameByWorkflowExecutionThreadId(Connection conn,
      long workflowExecutionThreadId) throws SQLException;

  /**
   * Gets the previous frame in the execution thread.
   * 
   * @param conn database connection.
   * @param callStackFrameId database id of the frame that we want to get the
   *          previous (parent) frame in the stack.
   * @return CallStackFrame the previous frame.
   * @throws SQLException in case of a database error.
   */
  CallStackFrame findPrevious(Connection conn, Long callStackFrameId)
      throws SQLException;
}
