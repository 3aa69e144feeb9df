/*
 * Unconditional jump within a workflow. It reads the integer instruction_index operand and finds
 * the instruction at that index in the same workflow as the current instruction. Its id is
 * returned as the next instruction to run. The inherited execute is never called here.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * Class that moves control to the specified instruction within the same Workflow. 
 */
public class JUMP extends AbstractInstructionExecutor {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "JUMP";
  public static final boolean XA = false;
  public static final String JUMP_INSTRUCTION_INDEX_OPERAND_NAME = "instruction_index";
  
  protected Long execute(WorkflowExecutionThread thread, 
			  				  int retry) throws DeploymentException, SQLException {
	Long currentInstructionId = thread.getInstructionId();
		
	// Unconditionally jump to the instruction indexed by given index
	int jumpToInstructionIndex = getInstructionDAO().getIntegerOperandValue(conn(), currentInstructionId, JUMP_INSTRUCTION_INDEX_OPERAND_NAME);
	Instruction currentInstruction = dtos.getInstructionDto().findByPrimaryKey(conn(), currentInstructionId);
	// The index is resolved only within the current instruction's workflow; an index of 5 selects
	// the instruction at index 5 of that same workflow, whatever its database id.
	Instruction jumpToInstruction = dtos.getInstructionDto().findByWorkflowIdAndInstructionIndex(conn(), currentInstruction.getWorkflowId(), jumpToInstructionIndex);
		
	return new Long(jumpToInstruction.getId());
  }
  
  public String getOpcode() {
	return OPCODE;
  }
}
