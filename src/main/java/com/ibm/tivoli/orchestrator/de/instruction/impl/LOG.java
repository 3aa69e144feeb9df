/*
 * Writes one execution-log record for the thread at the level given by the level operand, then
 * continues through the inherited execute. The message is evaluated from the expression operand in
 * the language operand's language. With "Java", it is a class#method call through
 * InvokeJavaHelper; otherwise ExpressionEvaluator evaluates it against the frame's public
 * variables.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

/**
 * Instruction that writes a message to the workflow execution log.
 */
public class LOG extends AbstractInstructionExecutor {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "LOG";
  public static final boolean XA = true;
  public static final String LOG_LEVEL_OPERAND_NAME = "level";
  public static final String EXPRESSION_OPERAND_NAME = "expression";
  public static final String LANGUAGE_OPERAND_NAME = "language";

  protected Long execute(WorkflowExecutionThread weThread, 
			  				  int retry) throws SQLException, DeploymentException {
	long instructionId = weThread.getInstructionId();

	StringOperand languageOperand = dtos.getStringOperandDto().findByInstructionIdAndName(conn(), instructionId, LANGUAGE_OPERAND_NAME);
	StringOperand expressionOperand = dtos.getStringOperandDto().findByInstructionIdAndName(conn(), instructionId, EXPRESSION_OPERAND_NAME);
	String logMessage = null;
	// If either operand is absent the message stays null, but a record is still written at the
	// given level.
	if (languageOperand != null && expressionOperand != null) {
	  if ("Java".equals(languageOperand.getStringValue())) {
		Object result = InvokeJavaHelper.evaluate(conn(), expressionOperand.getStringValue(), instructionId, frame.getId());
		// A null Java result gives a null message rather than the string "null".
		logMessage = (result == null) ? null : result.toString();
	  } else {
		logMessage = ExpressionEvaluator.evaluateString(languageOperand.getStringValue(), expressionOperand.getStringValue(), getStackDAO().getPublicVariables(conn(), frame.getId()));
	  }
	}
	String logLevel = getInstructionDAO().getStringOperandValue(conn(), instructionId, LOG_LEVEL_OPERAND_NAME);
	WorkflowExecutionLogger.log(conn(), weThread.getId(), logLevel, WorkflowExecutionLog.NULL_RECORD_TYPE, logMessage);

	return super.execute(weThread,	retry);
  }

  public String getOpcode() {
	return OPCODE;
  }
}
