package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * Workflow execution thread.
 * 
 */
public class WorkflowExecutionThread implements Serializable {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Value used to indicate that this is a new object that has not been inserted
   * into the database yet.
   */
  public static final long NEW_OBJECT_ID = -1L;

  
  /**
   * Constructor.
   * 
   */
  public WorkflowExecutionThread() {
  }
  
  /**
   * Constructor.
   * 
   * @param deploymentRequestId the Deployment Request Id
   * @param newInstructionId the Instruction Id
   */
  public WorkflowExecutionThread(long deploymentRequestId, Long newInstructionId) {
    this.deploymentRequestId = deploymentRequestId;
    // The instruction id may be null. Null is also the value left by the no-argument constructor.
    this.instructionId = newInstructionId;
  }

  /**
   * Instruction id of the next Workflow Instruction that was scheduled to run. 
   */
  private Long instructionId = null;

  /**
   * Retrieves the 'instructionId' attribute.
   * 
   * @return the instruction id of the next instruction to be executed. 
   */
  public Long getInstructionId() {
    return instructionId;
  }

  /**
   * Updates the 'instructionId' attribute.
   * 
   * @param newInstructionId the instruction id to set.
   */
  public void setInstructionId(Long newInstructionId) {
    this.instructionId = newInstructionId;
  }


  
  /**
   * Database id. When a new object is created, this field has the value of
   * NEW_OBJECT_ID, and after the object is inserted into the database, it must
   * be filled with the proper value.
   */
  private long id = NEW_OBJECT_ID;

  /**
   * Deployment request id of the parent Deployment Request.
   */
  private long deploymentRequestId;

  /**
   * First log position of a thread.
   */
  public static final int FIRST_LOG_POSITION = 0;

  /**
   * Retrieves the 'id' attribute.
   * 
   * @return the database id.
   */
  public long getId() {
    return id;
  }

  /**
   * Updates the 'id' attribute.
   * 
   * @param newId the database id to set.
   */
  public void setId(long newId) {
    // Must be set to the database id after insertion. Until then it is NEW_OBJECT_ID (-1).
    this.id = newId;
  }

  /**
   * Retrieves the 'deploymentRequestId' attribute.
   * 
   * @return the deployment request id.
   */
  public long getDeploymentRequestId() {
    return deploymentRequestId;
  }

  /**
   * Updates the 'deploymentRequestId' attribute.
   * 
   * @param newDeploymentRequestId the deployment request id to set.
   */
  public void setDeploymentRequestId(long newDeploymentRequestId) {
    this.deploymentRequestId = newDeploymentRequestId;
  }

  /**
   * This field indicates the last log position (previously written to 
   * the database) for this thread.
   */
  private int lastLogPosition = -1;

  /**
   * Retrieves the 'lastLogPosition' attribute.
   * 
   * @return the last log position.
   */
  public int getLastLogPosition() {
    // Returns -1 while nothing has been written for this thread. That is one below
    // FIRST_LOG_POSITION, so -1 + 1 gives the first position, 0.
    return lastLogPosition;
  }

  /**
   * Updates the 'lastLogPosition' attribute.
   * 
   * @param newLastLogPosition the last log position to set.
   */
  public void setLastLogPosition(int newLastLogPosition) {
    // The value is not checked against FIRST_LOG_POSITION or the current value, so the caller
    // keeps it in step with what was written.
    this.lastLogPosition = newLastLogPosition;
  }
}
