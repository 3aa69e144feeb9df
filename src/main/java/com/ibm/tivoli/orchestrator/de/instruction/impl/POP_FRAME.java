/*
 * Discards the executing thread's current stack frame, then continues through the inherited
 * execute.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * Instruction that discards the current stack frame of the executing thread. 
 */
public class POP_FRAME extends AbstractInstructionExecutor {
  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "POP_FRAME";
  public static final boolean XA = false;
  
  protected Long execute(WorkflowExecutionThread thread, 
		  								  int retry) throws DeploymentException, SQLException {
	// The frame is discarded by thread id, so it is the thread's current stack frame that goes,
	// not one chosen by this instruction's operands.
	getStackDAO().discard(conn(), thread.getId());
	return super.execute(thread, retry);
  }
  
  public String getOpcode() {
	return OPCODE;
  }
}
