/*
 * Picks an evaluator by language name and hands it the expression and variables, so callers only
 * need a language string. A new evaluator is created for each call, and evaluators keep no state
 * between calls.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import java.util.Collection;

public class ExpressionEvaluator
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	/**
	 * Matching is exact and case-sensitive: "jython" or a null language falls through to
	 * InvalidExpressionLanguageException, which is thrown unchecked rather than as
	 * ExpressionEvaluationException.
	 */
	private static IExpressionEvaluator getEvaluator (String language)
	{
		if ("ExplicitValue".equals (language))
		{
			return new ExplicitValueExpressionEvaluator ();
		}
		else if ("Variable".equals (language))
		{
			return new VariableValueExpressionEvaluator ();
		}
		else if ("Jython".equals (language))
		{
			return new JythonExpressionEvaluator ();
		}
		else if ("DCMQuery".equals (language))
		{
			return new DCMQueryExpressionEvaluator ();
		}
		else
		{
			throw new InvalidExpressionLanguageException (language);
		}
	}
	
	public static boolean evaluateBoolean (String language, String expression, Collection variables)
	throws ExpressionEvaluationException
	{
		return getEvaluator (language).evaluateBoolean (expression, variables);
	}
	
	public static String evaluateString (String language, String expression, Collection variables)
	throws ExpressionEvaluationException
	{
		return getEvaluator (language).evaluateString (expression, variables);
	}
}
