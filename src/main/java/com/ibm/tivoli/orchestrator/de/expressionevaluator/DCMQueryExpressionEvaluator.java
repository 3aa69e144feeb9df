/*
 * Evaluates an expression as a query through the DCM query engine, passing the workflow variables
 * as a name-to-value map. A query must return at most one value: no rows or a null value give
 * null, one value gives its string form, and more than one is an error. Engine and single-value
 * errors are both rethrown as ExpressionEvaluationException carrying the expression.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineFactory;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.quasavio.kanaha.de.DeploymentException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DCMQueryExpressionEvaluator implements IExpressionEvaluator {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";

	public boolean evaluateBoolean(String expression, Collection variables) throws ExpressionEvaluationException {
		// Boolean conversion ignores case and gives true only for "true", so a null result or any
		// other text is false.
		return new Boolean(evaluateString(expression, variables)).booleanValue();
	}

	public String evaluateString(String expression, Collection variables) throws ExpressionEvaluationException {
		Object result = evaluateSelect(expression, variables);
		return result == null ? null : result.toString();
	}

	private Object evaluateSelect(String expression, Collection variables) throws ExpressionEvaluationException {

		//beter convert variables to map
		Map variableMap = new HashMap();
		// If two variables share a name, the later one in iteration order wins.
		for (Iterator iterVariables = variables.iterator(); iterVariables.hasNext();) {
			StringVariable var = (StringVariable) iterVariables.next();
			variableMap.put (var.getName(), var.getValue());
		}
		
		try
		{
			Collection resultList = DcmQueryEngineFactory.getInstance().select (expression, variableMap);
			if (resultList == null || resultList.size() == 0)
				return null;
			
			// For example, a query that matches two rows fails with the single-value error rather
			// than returning either row.
			if (resultList.size() > 1)
				throw new DeploymentException (DEErrorCode.COPDEX061EwiSingleValueExpected);
			
			for (Iterator iterResults = resultList.iterator(); iterResults.hasNext();) {
				Object result = iterResults.next();
				if (result == null)
					return null;
					
				return result.toString ();
			}
		}
		catch (DeploymentException ex)
		{
			throw new ExpressionEvaluationException (expression, ex);
		}
		catch (DcmQueryEngineException ex)
		{
			throw new ExpressionEvaluationException (expression, ex);
		}
		// Only reached if the result collection yields no element; with exactly one result the
		// loop has already returned.
		return null;
	}

}
