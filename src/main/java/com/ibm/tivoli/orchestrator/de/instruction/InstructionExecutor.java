/*
 * Contract that every instruction implementation meets: it reports its opcode and runs one step of
 * a workflow execution thread, returning a code that tells the caller whether to go on or suspend.
 */
package com.ibm.tivoli.orchestrator.de.instruction;

import com.quasavio.kanaha.de.DeploymentException;

public interface InstructionExecutor {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** return value indicating to sub-system to execute the next instruction. */
	public final static int EXECUTE_NEXT = 1;

	/**
	 * Tells the caller to stop driving this thread; the shared base class returns it when no next
	 * instruction id is found.
	 */
	public final static int EXECUTE_SUSPEND = 3;


	public abstract String getOpcode();

	/**
	 * Runs the instruction for the given thread id; the shared base class treats the int argument
	 * as a retry count and passes it to its hook.
	 */
	public abstract int execute (long workflowExecutionThreadId, int status) throws DeploymentException;

}
