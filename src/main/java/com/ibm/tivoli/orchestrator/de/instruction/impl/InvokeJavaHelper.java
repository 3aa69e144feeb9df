/*
 * Evaluates expressions of the form class#method by splitting at the first '#', collecting
 * arguments from the instruction's invocation parameters, and calling ReflectionHelper.evaluate.
 * Arguments are built from the current stack frame's public variables. A DeploymentException
 * thrown by the target method is rethrown unchanged. Any other cause is wrapped with
 * COPDEX032EdeCannotEvaluateExpression and the expression text.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.InstructionDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.engine.IllegalOperandValueException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.kanaha.de.DeploymentException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper evaluating Java expressions of the form class#method via reflection.
 */
class InvokeJavaHelper {
  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  /**
   * Both DAO instances are static and shared by every caller of this helper.
   */
  private static CallStackDAOBean stackDAO = new CallStackDAOBean();
  private static InstructionDAOBean instructionDAO = new InstructionDAOBean();
	
  /*
   * Make sure that no instances exist
   */
  private InvokeJavaHelper() {
	
  }
	
  /**
   * For "a.B#run" this yields "a.B"; since the first '#' is used, "a#b#c" yields class "a" and
   * method "b#c".
   */
  private static String getTargetClass(String javaExpression) throws IllegalOperandValueException {
	int idx = getPoundIndex(javaExpression);
	return javaExpression.substring(0, idx);
  }

  private static String getTargetMethod(String javaExpression) throws IllegalOperandValueException {
	int idx = getPoundIndex(javaExpression);
	return javaExpression.substring(idx + 1);
  }
	
  /**
   * An expression with no '#' is rejected as an illegal value of the "expression" operand.
   */
  private static int getPoundIndex(String javaExpression) throws IllegalOperandValueException {
	int idx = javaExpression.indexOf('#');
	if (idx < 0) throw new IllegalOperandValueException("expression", javaExpression);
	return idx;
  }
	
  static Object evaluate(Connection conn, String expression, long instructionId, long stackFrameId) throws DeploymentException {
	String clazz = getTargetClass(expression);
	String method = getTargetMethod(expression);
	Object[] params = getActualParams(conn, instructionId, stackFrameId);
		
	try {
	  return ReflectionHelper.evaluate(clazz, method, params);  
	}
	catch (InvocationTargetException e) {
	  // The cause is unwrapped so callers see the target method's own DeploymentException rather
	  // than the reflection wrapper.
	  Throwable cause = e.getCause();
	  if (cause instanceof DeploymentException) {
		throw (DeploymentException) cause;
	  } else {
		throw new DeploymentException(DEErrorCode.COPDEX032EdeCannotEvaluateExpression, expression, cause);
	  }  
	}
  }
	
  /**
   * Fills one slot per invocation parameter, in order. A parameter with an expression gets its
   * evaluated string. One with only a local name gets that variable's value. One with neither
   * stays null, so the argument count always equals the parameter count.
   */
  private static Object[] getActualParams(Connection conn, long instructionId, long stackFrameId) throws NoSuchVariableException, ExpressionEvaluationException {
	Collection params = instructionDAO.getInvocationParameters(conn, instructionId);
	Object[] result = new Object[params.size()];
		    
	Iterator paramIter = params.iterator();
	for (int i = 0; paramIter.hasNext(); ++i) {
	  InvocationParameterOperand param = (InvocationParameterOperand) paramIter.next();
	  if (param.getExpression() != null) {
		result[i] = ExpressionEvaluator.evaluateString(param.getLocalName(), param.getExpression(), stackDAO.getPublicVariables(conn, stackFrameId));
	  } else if (param.getLocalName() != null) {
		StringVariable variable = stackDAO.getPublicVariable(conn, stackFrameId, param.getLocalName());
		result[i] = variable.getValue();
	  }
	}
	return result;
  }
}
