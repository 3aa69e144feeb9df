package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Instruction DTO factory - interface.
 * 
 */
public interface InstructionDAO {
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
  long insert(Connection conn, Instruction dto) throws SQLException;

  /**
   * Updates the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to update.
   * @throws SQLException in case of a database error.
   */
  void update(Connection conn, Instruction dto) throws SQLException;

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
  Instruction findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds all Instructions of a Workflow.
   * 
   * @param conn database connection.
   * @param workflowId Workflow id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowId(Connection conn, Long workflowId)
      throws SQLException;

  /**
   * Finds the Instruction of a Workflow with a given instruction index.
   * 
   * @param conn database connection.
   * @param workflowId Workflow id.
   * @param instructionIndex instruction index
   * @return the instruction or null if not found.
   * @throws SQLException in case of a database error.
   */
  Instruction findByWorkflowIdAndInstructionIndex(Connection conn,
      Long workflowId, int instructionIndex) throws SQLException;
}
