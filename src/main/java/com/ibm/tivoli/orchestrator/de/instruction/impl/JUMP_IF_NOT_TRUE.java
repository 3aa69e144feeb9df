/*
 * Conditional branch. It evaluates the condition operand in the language named by the language
 * operand. If the condition holds, execution continues through the inherited execute. Otherwise it
 * jumps to the instruction at instruction_index in the current workflow, resolved the same way as
 * JUMP.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class JUMP_IF_NOT_TRUE extends AbstractInstructionExecutor {
  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "JUMP_IF_NOT_TRUE";
  public static final boolean XA = false;
  public static final String LANGUAGE_OPERAND_NAME = "language";
  public static final String CONDITION_OPERAND_NAME = "condition";
  public static final String JUMP_INSTRUCTION_INDEX_OPERAND_NAME = "instruction_index";
  
  protected Long execute(WorkflowExecutionThread workflowExecutionThread, 
		  								  int retry) throws DeploymentException, SQLException {
	Long currentInstructionId = workflowExecutionThread.getInstructionId();
		
	// Evaluate built-in branch condition
	String language = getInstructionDAO().getStringOperandValue(conn(), currentInstructionId, LANGUAGE_OPERAND_NAME);
	String condition = getInstructionDAO().getStringOperandValue(conn(), currentInstructionId, CONDITION_OPERAND_NAME);		
	if (evaluateCondition(currentInstructionId, language, condition)) {
	  // if true, simply move to the next instruction.
	  return super.execute(workflowExecutionThread, retry);
	}
		
	// Condition not true: jump to the instruction indexed by given index
	int jumpToInstructionIndex = getInstructionDAO().getIntegerOperandValue(conn(), currentInstructionId, JUMP_INSTRUCTION_INDEX_OPERAND_NAME);
	Instruction currentInstruction = dtos.getInstructionDto().findByPrimaryKey(conn(), currentInstructionId);
	Instruction jumpNextToInstruction = dtos.getInstructionDto().findByWorkflowIdAndInstructionIndex(conn(), currentInstruction.getWorkflowId(), jumpToInstructionIndex);
		
	return new Long(jumpNextToInstruction.getId());
  }
  
  public String getOpcode() {
	return OPCODE;
  }
	
  /**
   * With language "Java", the condition is treated as class#method and run through
   * InvokeJavaHelper. It counts as true only if the result's toString equals "true" ignoring case,
   * so null, "yes" or "1" all count as false. Every other language goes to
   * ExpressionEvaluator.evaluateBoolean with the frame's public variables.
   */
  protected boolean evaluateCondition(long instructionId, String language, String condition) throws DeploymentException {
    if ("Java".equals(language)) {
      Object result = InvokeJavaHelper.evaluate(conn(), condition, instructionId, frame.getId());
      return ((result != null) && result.toString().equalsIgnoreCase("true"));
    }
    return ExpressionEvaluator.evaluateBoolean(language, condition, getStackDAO().getPublicVariables(conn(), frame.getId()));
  }
}
