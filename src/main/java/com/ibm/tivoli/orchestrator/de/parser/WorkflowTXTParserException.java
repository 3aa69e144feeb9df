/*
 * Turns both kinds of workflow text parser failure, a syntax ParseException and a lexical
 * TokenMgrError, into one compilation exception. It uses a fixed error code and keeps the cause's
 * message and its source line and column.
 */
package com.ibm.tivoli.orchestrator.de.parser;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompilationException;

public class WorkflowTXTParserException extends WorkflowCompilationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public WorkflowTXTParserException(final ParseException cause) {
		// message, cause, line, column
		super(
			DEErrorCode.COPDEX121EwpWorkflowTXTParserException,
			cause.getMessage(),
			cause,
			cause.getSourceLine(),
			cause.getSourceColumn());
	}

	/**
	 * TokenMgrError reports its position through getErrorLine and getErrorColumn, not the source
	 * accessors of ParseException.
	 */
	public WorkflowTXTParserException(final TokenMgrError cause) {
		// message, cause, line, column
		super(
			DEErrorCode.COPDEX121EwpWorkflowTXTParserException,
			cause.getMessage(),
			cause,
			cause.getErrorLine(),
			cause.getErrorColumn());
	}
}
