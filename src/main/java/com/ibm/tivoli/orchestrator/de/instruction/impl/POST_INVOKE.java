package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Runs after a workflow invocation.
 * It copies the output parameters of the invoked workflow back into the
 * caller's frame and then discards the invoked workflow's frame.
 * 
 */
public class POST_INVOKE extends AbstractInstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The instruction op code.
	 */
	public static final String OPCODE = "POST_INVOKE";
	
	/**
	 * Uses distributed transactions.
	 */
	public static final boolean XA = true;
	
	/**
	 * {@inheritDoc}
	 */
	protected Long execute(WorkflowExecutionThread workflowExecutionThread,
		int mode) throws DeploymentException, SQLException {
		
		// peek from the stack
		CallStackFrame topFrame = null;
		// Inner block frames (those with a parent) are discarded until the workflow's own
		// parentless frame is on top; the loop assumes such a frame exists, since a null peek
		// would throw.
		while (true) {
			topFrame = this.getStackDAO().peek(conn(), workflowExecutionThread.getId());
			if (topFrame.getParentFrameId() == null)
				break;
			this.getStackDAO().discard(conn(), workflowExecutionThread.getId());
		}
		// The frame below the workflow frame is the caller's, so output values are written there.
		CallStackFrame previousFrame = 
			this.dtos.getCallStackFrameDto().findPrevious(conn(), new Long(topFrame.getId()));
		// get the stack frame workflow 
		Long workflowId = topFrame.getWorkflowId();
		// fetch INVOKE instruction id and operands
		Long previousInstructionId = 
			this.getInstructionDAO().getPreviousInstructionId(conn(), workflowExecutionThread.getInstructionId());
		// The instruction just before this POST_INVOKE is assumed to be the invocation that holds
		// the actual parameters.
		Collection params = 
			this.getInstructionDAO().getInvocationParameters(conn(), previousInstructionId);
		// fetch the workflow formal parameters
		Collection workflowFormalParams =
			this.dtos.getFormalParameterDto().findByWorkflowId(conn(), workflowId);
		// walk both lists in pairs
		Iterator iterParam = params.iterator();
		Iterator iterFormalParam = workflowFormalParams.iterator();
		// Actual and formal parameters are matched by position; if the counts differ, the extra
		// entries on the longer list are ignored.
		while (iterParam.hasNext() && iterFormalParam.hasNext()) {
			InvocationParameterOperand param = (InvocationParameterOperand) iterParam.next();
			FormalParameter formalParam = (FormalParameter) iterFormalParam.next();
			if (formalParam.isOutput()) {
				StringVariable wfParam =
					this.getStackDAO().getPublicVariable(conn(), topFrame.getId(), formalParam.getName());
				// An output argument with no local name has nowhere to go in the caller, so its
				// value is dropped.
				if (param.getLocalName() != null) {
					this.getStackDAO().setPublicVariableValue(conn(), previousFrame.getId(),
						param.getLocalName(), wfParam.getValue(), wfParam.isEncrypted());
				}
			}
		}
		// The callee frame is discarded only after copying, because the values are read from it;
		// the commit then makes the copy and the pop durable together.
		this.getStackDAO().discard(conn(), workflowExecutionThread.getId());
		this.conn().commit();
		return super.execute(workflowExecutionThread, mode);
	}

	/**
	 * @return the OPCODE
	 */
	public String getOpcode() {
		return OPCODE;
	}

}
