/*
 * Raises a workflow exception from either an explicit throw statement or a stored pending
 * exception. When the instruction has an exception type operand, the type comes from it and the
 * message comes from a named variable or a literal operand. Otherwise the type and message are
 * read from internal variables of the current frame. If a type is found, a WorkflowThrownException
 * carrying the instruction's source position is thrown; if not, execution just moves on.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchOperandException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * <code>THROW</code> throws an exception with given type and message
 * 
 */
public class THROW extends AbstractInstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The instruction op code.
	 */
	public static final String OPCODE = "THROW";

    /**
     * Operand names on the THROW instruction; the message variable operand, when present, takes
     * precedence over the literal message operand.
     */
    public static final String EXCEPTION_TYPE_OPERAND_NAME = "exception_type";
    public static final String EXCEPTION_MESSAGE_OPERAND_NAME = "exception_message";
    public static final String EXCEPTION_MESSAGE_VARIABLE_OPERAND_NAME = "exception_message_variable";
    /**
     * Internal variables of the current frame read when the instruction has no type operand.
     */
    public static final String THROWN_EXCEPTION_TYPE_VARIABLE_NAME = "thrown_exception_type";
    public static final String THROWN_EXCEPTION_MESSAGE_VARIABLE_NAME = "thrown_exception_message";
	

	/**
	 * Uses distributed transactions.
	 */
	public static final boolean XA = true;

	/**
	 * @return the OPCODE
	 */
	public String getOpcode() {
		return OPCODE;
	}

	protected Long execute(WorkflowExecutionThread thread, int mode)
			throws SQLException, NoSuchOperandException, DeploymentException {

        String exceptionType = null;
        String exceptionMessage = null;
        
        long instructionId = thread.getInstructionId();
        // The presence of this operand alone decides between the explicit-throw path and the
        // internal-variable path.
        StringOperand exceptionTypeOperand = dtos.getStringOperandDto().findByInstructionIdAndName(conn(), instructionId, EXCEPTION_TYPE_OPERAND_NAME);
        if (exceptionTypeOperand != null) {
        	//explicit type i.e. throw statement
            exceptionType = exceptionTypeOperand.getStringValue();             
	        String exceptionMessageVariableName = getInstructionDAO().getStringOperandValue(conn(), instructionId, EXCEPTION_MESSAGE_VARIABLE_OPERAND_NAME);
	        if (exceptionMessageVariableName != null) {
	        	// The message is the current value of the named public variable in the current
	        	// frame, not the operand text.
	        	exceptionMessage = getStackDAO().getPublicVariableValue(conn(), frame.getId(), exceptionMessageVariableName);
	        } else {
	        	exceptionMessage = getInstructionDAO().getStringOperandValue(conn(), instructionId, EXCEPTION_MESSAGE_OPERAND_NAME);
	        }	        
        } else {
        	//take them from the internal vars
        	//it may not exist
        	try {
	        	// If the type variable is missing, the exception is swallowed and the type stays
	        	// null, so the instruction acts as a no-op. If the type exists but the message
	        	// variable does not, the type is kept and the message is null.
	        	exceptionType = getStackDAO().getInternalVariableValue(conn(), frame.getId(), THROWN_EXCEPTION_TYPE_VARIABLE_NAME);
	        	exceptionMessage = getStackDAO().getInternalVariableValue(conn(), frame.getId(), THROWN_EXCEPTION_MESSAGE_VARIABLE_NAME);
        	} catch (NoSuchVariableException ignored) {
        	}
        }
        
        // Only the type decides whether to throw; a null message is passed through as is.
        if (exceptionType != null) {
        	throw new WorkflowThrownException(exceptionType, exceptionMessage, 
        			getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));        	
        } else {
        	return super.execute(thread, mode);
        }
	}

}
