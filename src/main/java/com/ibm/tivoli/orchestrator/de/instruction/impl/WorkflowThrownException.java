/*
 * Deployment exception for a workflow-level throw that keeps the workflow's own exception type and
 * message as separate fields next to the error code and source line and column. THROW creates it
 * with the instruction's source position.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowSourceCodePosition;
import com.quasavio.kanaha.de.DeploymentException;

/**
 * Signals an exception thrown during the execution of a workflow.
 */
public class WorkflowThrownException extends DeploymentException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-F75\n(C) Copyright IBM Corp.  2003, 2004\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private String exceptionType;
    private String exceptionMessage;
    
    public WorkflowThrownException(String exceptionType, String exceptionMessage, WorkflowSourceCodePosition sourcePosition) {
    	// Both values also go in as arguments of the error code; the setters below change only the
    	// fields, not these arguments.
    	super(DEErrorCode.COPDEX123EworkflowThrownException, new String[] {exceptionType, exceptionMessage});
    	this.exceptionType = exceptionType;
    	this.exceptionMessage = exceptionMessage; 
        // The position is dereferenced here, so it must not be null.
        setSourcePosition(sourcePosition.line, sourcePosition.column);
    }

	public WorkflowThrownException(String exceptionName, String message) {
		this(exceptionName, message, new WorkflowSourceCodePosition(0, 0));
	}

	/**
	 * @return Returns the exceptionType.
	 */
	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param exceptionType The exceptionType to set.
	 */
	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}

	/**
	 * @return Returns the exceptionMessage.
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	/**
	 * @param exceptionMessage The exceptionMessage to set.
	 */
	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

}
