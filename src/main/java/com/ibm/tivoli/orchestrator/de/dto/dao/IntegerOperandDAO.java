package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.IntegerOperand;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * IntegerOperand DTO factory - interface.
 * 
 */
public interface IntegerOperandDAO {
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
  long insert(Connection conn, IntegerOperand dto) throws SQLException;

  /**
   * Updates the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to update.
   * @throws SQLException in case of a database error.
   */
  void update(Connection conn, IntegerOperand dto) throws SQLException;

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
  IntegerOperand findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds a DTO using the instructionId and operandName attributes.
   * 
   * @param conn database connection.
   * @param instructionId DTO instructionId attribute value.
   * @param operandName DTO operandName attribute value.
   * @return the DTO object or null if not found.
   * @throws SQLException in case of a database error.
   */
  IntegerOperand findByInstructionIdAndName(Connection conn,
      long instructionId, String operandName) throws SQLException;
}
