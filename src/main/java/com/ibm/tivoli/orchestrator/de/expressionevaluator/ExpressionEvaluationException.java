/*
 * Checked deployment exception that always uses the cannot-evaluate-expression error code, with
 * the given text as its message parameter.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

public class ExpressionEvaluationException
extends DeploymentException
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	/**
	 * The Jython and variable evaluators pass the expression or the Python error text here, since
	 * the error code is fixed.
	 */
	public ExpressionEvaluationException (String message)
	{
		super (DEErrorCode.COPDEX032EdeCannotEvaluateExpression, message);
	}
	
	public ExpressionEvaluationException (String message, Throwable cause)
	{
		super (DEErrorCode.COPDEX032EdeCannotEvaluateExpression, message, cause);
	}
}
