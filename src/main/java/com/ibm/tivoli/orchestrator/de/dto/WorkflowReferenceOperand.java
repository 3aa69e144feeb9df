package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Instruction sub-workflow reference operand DTO.
 * 
 */
public class WorkflowReferenceOperand extends InstructionOperand {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Constructor.
   */
  public WorkflowReferenceOperand() {
    // Uses the same "workflow-reference" type string as the other constructor, with source line
    // and column 0. workflowName stays null until set.
    super("workflow-reference", 0, 0);
  }

  /**
   * Constructor.
   * 
   * @param sourceLine Source line.
   * @param sourceColumn Source column.
   * @param workflowName the workflow name
   */
  public WorkflowReferenceOperand(String workflowName, int sourceLine,
      int sourceColumn) {
    super("workflow-reference", sourceLine, sourceColumn);
    // The name is not checked and may be null.
    this.workflowName = workflowName;
  }

  /**
   * Sub-workflow reference.
   */
  private String workflowName = null;

  /**
   * Retrieves the 'workflowName' attribute.
   * 
   * @return Value of the 'workflowName' attribute.
   */
  public String getWorkflowName() {
    return workflowName;
  }

  /**
   * Updates the 'workflowName' attribute.
   * 
   * @param newWorkflowName the new Value to set for the 'workflowName'
   *          attribute.
   */
  public void setWorkflowName(String newWorkflowName) {
    workflowName = newWorkflowName;
  }

  /**
   * Inserts the DTO into the database.
   * 
   * @param conn Database connection.
   * @return Id of the inserted row.
   * @throws SQLException In case of a database error.
   */
  public long insert(Connection conn) throws SQLException {

    // Delegates to the workflow reference operand DAO from dtos and returns the id that DAO
    // reports for the inserted row.
    return dtos.getWorkflowReferenceOperandDto().insert(conn, this);
  }

  /**
   * Updates the DTO into the database.
   * 
   * @param conn Database connection.
   * @throws SQLException In case of a database error.
   */
  public void update(Connection conn) throws SQLException {

    // Uses the same DAO as insert. Any SQLException from it is passed to the caller unchanged.
    dtos.getWorkflowReferenceOperandDto().update(conn, this);
  }
}
