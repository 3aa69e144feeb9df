package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * <code>PUSH_FRAME</code> pushes a new frame onto the call stack of the
 * current thread.
 * 
 */
public class PUSH_FRAME extends AbstractInstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The instruction op code.
	 */
	public static final String OPCODE = "PUSH_FRAME";
	
	/**
	 * Does not use distributed transactions.
	 */
	public static final boolean XA = false;

	/**
	 * Pushes a new stack frame whose parent is the current frame.
	 * {@inheritDoc}
	 */
	protected Long execute(WorkflowExecutionThread weThread, 
		int mode) throws DeploymentException, SQLException {
		// With no current frame the new frame gets a null parent, which makes it a stopping point
		// for the unwinding loops in RETURN and POST_INVOKE.
		Long parentFrameId = null;
		CallStackFrame topFrame = this.frame;
		if (topFrame != null)
			parentFrameId = new Long(topFrame.getId());
		CallStackFrame newFrame = new CallStackFrame(weThread.getId(), parentFrameId);
		long instructionId = weThread.getInstructionId();
		//if the body of the TRY construct (if there is one) is at this frame 
		//notify the corresponding frame that it has a try construct
		if (this.dtos.getExceptionHandlerDto().findByExceptionTableId(conn(),
				instructionId).size() > 0) {
			newFrame.setExceptionTableId(new Long(instructionId));
		}
		this.getStackDAO().push(conn(), newFrame);
		return super.execute(weThread, mode);
	}

	/**
	 * @return the OPCODE
	 */
	public String getOpcode() {
		return OPCODE;
	}

}
