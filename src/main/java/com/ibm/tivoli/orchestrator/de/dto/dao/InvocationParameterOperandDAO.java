package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * InvocationParameterOperand DTO factory - interface.
 * 
 */
public interface InvocationParameterOperandDAO {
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
  long insert(Connection conn, InvocationParameterOperand dto)
      throws SQLException;

  /**
   * Updates the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to update.
   * @throws SQLException in case of a database error.
   */
  void update(Connection conn, InvocationParameterOperand dto)
      throws SQLException;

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
  InvocationParameterOperand findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds all parameters of an Instruction.
   * 
   * @param conn database connection.
   * @param instructionId Instruction id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByInstructionId(Connection conn, long instructionId)
      throws SQLException;

  /**
   * Returns the InvocationParameterOperand for a given instructionId and
   * formal parameter name.
   * 
   * @param conn database connection.
   * @param instructionId Instruction id.
   * @param formalParameterName Name of the formal parameter to look for.
   * @return the operand.
   * @throws SQLException in case of a database error.
   */
  InvocationParameterOperand findByInstructionIdAndName(Connection conn,
      long instructionId, String formalParameterName) throws SQLException;

  /**
   * Returns the InvocationParameterOperands for a given instructionId and
   * dynamic formal parameter name. This may return more than one object.
   * 
   * @param conn database connection.
   * @param instructionId Instruction id.
   * @param formalParameterName Name of the formal parameter prefix.
   * @return the list of operands.
   * @throws SQLException in case of a database error.
   */
  Collection findManyByInstructionIdAndName(Connection conn,
      long instructionId, String formalParameterName) throws SQLException;
}
