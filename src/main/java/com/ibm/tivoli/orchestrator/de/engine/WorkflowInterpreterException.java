/*
 * Abstract base for workflow interpreter errors; each subclass passes an error code and message
 * parameters up to KanahaSystemException and adds nothing else.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public abstract class WorkflowInterpreterException
extends KanahaSystemException
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	/**
	 * The parameter fills the error code's message; subclasses such as
	 * InvalidExpressionLanguageException pass a single value here.
	 */
	protected WorkflowInterpreterException (ErrorCode errorCode, String messageParam)
	{
		super (errorCode, messageParam);
	}
	
	/**
	 * Keeps the underlying cause alongside the code and message parameter.
	 */
	protected WorkflowInterpreterException (ErrorCode errorCode, String messageParam, Throwable cause)
	{
		super (errorCode, messageParam, cause);
	}
	
	protected WorkflowInterpreterException (ErrorCode errorCode, String[] messageParams)
	{
		super (errorCode, messageParams);
	}
}
