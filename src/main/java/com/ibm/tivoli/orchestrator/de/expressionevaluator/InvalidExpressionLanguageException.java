/*
 * Signals that an expression language name has no matching evaluator.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowInterpreterException;

public class InvalidExpressionLanguageException
extends WorkflowInterpreterException
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	/**
	 * The language name is the message parameter and the error code is the generic unexpected
	 * engine error, so the name is the only detail kept.
	 */
	public InvalidExpressionLanguageException (String expressionLanguage)
	{
		super (DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, expressionLanguage);
	}
}
