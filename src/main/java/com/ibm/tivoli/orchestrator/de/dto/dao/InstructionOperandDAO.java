package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * InstructionOperand DTO factory; used for polymorphic queries.
 * 
 */
public interface InstructionOperandDAO {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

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
  InstructionOperand findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds all Operands of an Instruction.
   * 
   * @param conn database connection.
   * @param instructionId Instruction id.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByInstructionId(Connection conn, long instructionId)
      throws SQLException;
}
