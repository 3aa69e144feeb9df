/*
 * Treats the expression text itself as the value and ignores the variables.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import java.util.Collection;

public class ExplicitValueExpressionEvaluator
implements IExpressionEvaluator {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";

	public boolean evaluateBoolean(String expression, Collection variables) throws ExpressionEvaluationException {
		// Gives true only for "true" in any case; null or any other text gives false.
		return new Boolean(expression).booleanValue();
	}

	public String evaluateString(String expression, Collection variables)
			throws ExpressionEvaluationException {
		return expression;
	}
}
