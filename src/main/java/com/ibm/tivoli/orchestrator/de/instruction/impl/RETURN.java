package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;

import java.sql.SQLException;

/**
 * Returns from the current workflow.
 * It discards the frames in the call stack until the workflow frame is
 * reached and continues at that frame's return instruction.
 * 
 */
public class RETURN extends AbstractInstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The instruction op code.
	 */
	public static final String OPCODE = "RETURN";
	
	/**
	 * Uses distributed transactions.
	 */
	public static final boolean XA = true;
	
	/**
	 * {@inheritDoc}
	 */
	protected Long execute(WorkflowExecutionThread thread, int mode) 
		throws SQLException {
		
		// peek from the stack
		CallStackFrame topFrame = null;
		// Nested block frames are popped until the parentless workflow frame is on top; that frame
		// itself is left on the stack.
		while (true) {
			topFrame = getStackDAO().peek(conn(), thread.getId());
			if (topFrame.getParentFrameId() == null)
				break;
			getStackDAO().discard(conn(), thread.getId());
		}

		conn().commit();
		// Execution resumes at the return instruction stored when the workflow frame was pushed,
		// for example the instruction after SCRIPTLET in executeRemoteScriptlet.
		return topFrame.getReturnInstructionId();
	}

	/**
	 * @return the OPCODE
	 */
	public String getOpcode() {
		return OPCODE;
	}

}
