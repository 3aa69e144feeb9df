package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * <code>PUSH_FRAME_NO_PARENT</code> instruction is like  
 * <code>PUSH_FRAME</code> but creates a frame without a parent and
 * without an exception handling table.
 */
public class PUSH_FRAME_NO_PARENT extends AbstractInstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The instruction op code.
	 */
	public static final String OPCODE = "PUSH_FRAME_NO_PARENT";
	
	/**
	 * Does not use distributed transactions.
	 */
	public static final boolean XA = false;

	/**
	 * Creates a new stack frame without parent.
	 * {@inheritDoc}
	 */
	protected Long execute(WorkflowExecutionThread thread, int mode) 
		throws DeploymentException, SQLException {
		
		// The frame has no parent, so the unwinding loops in RETURN and POST_INVOKE stop here. No
		// workflow id or return instruction is set on it.
		CallStackFrame newFrame = new CallStackFrame(thread.getId());
		this.getStackDAO().push(conn(), newFrame);
		return super.execute(thread, mode);
	}

	/**
	 * @return the OPCODE
	 */
	public String getOpcode() {
		return OPCODE;
	}

}
