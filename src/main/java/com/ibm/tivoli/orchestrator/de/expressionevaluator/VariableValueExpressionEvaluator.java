/*
 * Returns the value of the variable whose name equals the expression. There is no boolean form:
 * evaluateBoolean always fails.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.de.dto.StringVariable;

import java.util.Collection;
import java.util.Iterator;

public class VariableValueExpressionEvaluator
implements IExpressionEvaluator
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	public boolean evaluateBoolean(String expression, Collection variables) throws ExpressionEvaluationException
	{
		// Fails for every input, so conditions cannot use the variable language.
		throw new ExpressionEvaluationException (expression);
	}
	
	public String evaluateString(String expression, Collection variables)
	throws ExpressionEvaluationException
	{
		// The first variable with an exactly equal name wins, and a null value is returned as is;
		// if no name matches, the evaluation fails.
		for (Iterator varIter = variables.iterator(); varIter.hasNext();)
		{
			StringVariable var = (StringVariable) varIter.next();
			if (expression.equals (var.getName ()))
			{
				return var.getValue ();
			}
		}
		throw new ExpressionEvaluationException (expression);
	}
}
