/*
 * Performs one pass of a for-each loop. It reads a numeric index from an internal variable, copies
 * the array element at that index into a public iterator variable, and continues through the
 * superclass. When the element lookup raises NoSuchVariableException, execution jumps to the
 * instruction at the recorded end index of the same workflow. The index is only read here, never
 * changed.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class FOR_EACH extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE="FOR_EACH";
    public static final boolean XA=false;

    /**
     * Operand names under which the instruction stores the iterator, index and array variable
     * names and the loop-exit position.
     */
    public static final String VARIABLE_OPERAND_NAME = "variable";
    public static final String INDEX_VARIABLE_OPERAND_NAME = "index variable";
    public static final String ARRAY_VARIABLE_OPERAND_NAME = "array variable";
    public static final String END_INSTRUCTION_INDEX_OPERAND_NAME = "end instruction index";

    /**
     * Returns the id of the next instruction to run: the superclass result while elements remain,
     * otherwise the id of the end instruction.
     */
    protected Long execute(WorkflowExecutionThread thread, int retry) throws DeploymentException, SQLException {
      long instructionId = thread.getInstructionId();
      String iteratorVariableName = getInstructionDAO().getStringOperandValue(conn(), instructionId, VARIABLE_OPERAND_NAME);
      String indexVariableName = getInstructionDAO().getStringOperandValue(conn(), instructionId, INDEX_VARIABLE_OPERAND_NAME);
      String arrayVariableName = getInstructionDAO().getStringOperandValue(conn(), instructionId, ARRAY_VARIABLE_OPERAND_NAME);
      // The index lives as a string in the frame's internal variables.
      String sIndex = getStackDAO().getInternalVariableValue(conn(), frame.getId(), indexVariableName);
      // Parsed as a decimal int; a non-numeric value throws NumberFormatException before the try
      // block is entered, so it is not turned into a jump.
      int index = new Integer(sIndex).intValue();
      // Any NoSuchVariableException from the three calls in this block leads to the jump, not only
      // the one from the array lookup.
      try {
    	// With index 2 this reads element 2 of the array; for a three-element array an index of 3
    	// raises NoSuchVariableException.
    	String arrayValue = getStackDAO().getArrayInternalVariableValue(conn(), frame.getId(), arrayVariableName, index);
    	getStackDAO().setPublicVariableValue(conn(), frame.getId(), iteratorVariableName, arrayValue);
        return super.execute(thread, retry);
      } catch (NoSuchVariableException ex) {
        // index variable is out of limit
        int jumpToInstructionIndex = getInstructionDAO().getIntegerOperandValue(conn(), instructionId, END_INSTRUCTION_INDEX_OPERAND_NAME);
        Instruction currentInstruction = dtos.getInstructionDto().findByPrimaryKey(conn(), instructionId);
        // The current instruction's workflow id limits the lookup to this workflow.
        Instruction jumpToInstruction = dtos.getInstructionDto().findByWorkflowIdAndInstructionIndex(conn(), currentInstruction.getWorkflowId(), jumpToInstructionIndex);
        // Returning the resolved id skips the loop body and the superclass step.
        return new Long(jumpToInstruction.getId());
      }
    }

    public String getOpcode(){
        return OPCODE;
    }

}
