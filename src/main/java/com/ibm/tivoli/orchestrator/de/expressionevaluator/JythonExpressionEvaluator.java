/*
 * Evaluates an expression as Python in a new Jython interpreter for each call, with each workflow
 * variable bound under its name. Results become a boolean by Python truth rules or a string
 * through toString, and Python errors become ExpressionEvaluationException.
 */
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.de.dto.StringVariable;

import java.util.Collection;
import java.util.Iterator;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

public class JythonExpressionEvaluator implements IExpressionEvaluator {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	
	public boolean evaluateBoolean(String expr, Collection vars)
	throws ExpressionEvaluationException
	{
		try {
			// Python truth rules apply, so an empty string, 0 or None gives false.
			return Py.py2boolean (evaluate (expr, vars));
		}
		catch (PyException e) {
			// Only the text of the Python error is kept; the original exception is not attached as
			// a cause.
			throw new ExpressionEvaluationException (e.toString());
		}
	}
	
	public String evaluateString(String expr, Collection vars)
	throws ExpressionEvaluationException
	{
		try {
			return evaluate (expr, vars).toString();
		}
		catch (PyException e) {
			throw new ExpressionEvaluationException (e.toString());
		}
	}
	
	private PyObject evaluate(String expr, Collection vars)
	{
		// A new interpreter each time means no names or imports carry over from one evaluation to
		// the next.
		PythonInterpreter pythonInterpreter = new PythonInterpreter ();

		if (vars != null) {
			Iterator varsIter = vars.iterator();
			while (varsIter.hasNext()) {
				StringVariable var = (StringVariable)varsIter.next();
				String value = var.getValue();
				if (value != null) {
					// Values are bound as Python strings, so a variable holding "5" is seen by the
					// expression as "5", not 5.
					pythonInterpreter.set(var.getName(), new PyString(value));
				}
				else {
					pythonInterpreter.set(var.getName(), Py.None);
				}
			}
		}
		return pythonInterpreter.eval(expr);
	}
}
