/*
 * Runs a workflow instruction that calls a logical operation by name. It resolves the operation
 * and its formal parameters, builds input values from the current stack frame, and dispatches the
 * call through RequestDispatcher. Before dispatch it logs a start record, then commits and closes
 * the connection. After the call it logs an end record and copies output values back into frame
 * variables. It raises EmbeddedLDOException if the resulting deployment request did not succeed.
 * Formal and actual parameters are paired purely by their position in their two collections.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.ibm.tivoli.orchestrator.de.engine.EmbeddedLDOException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchLDOException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.RequestDispatcher;
import com.ibm.tivoli.orchestrator.de.engine.UnexpectedDeploymentEngineException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.quasavio.ejb.dcm.interaction.DcmInteractionException;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Instruction that invokes a logical operation and maps its input and output parameters. 
 */
public class INVOKE_LDO extends AbstractInstructionExecutor {
  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "INVOKE_LDO";
  public static final boolean XA = true;
  public static final String PARAMS_OPERAND = "params";

  protected Long execute(WorkflowExecutionThread workflowExecutionThread, 
			  				  int retry) throws DeploymentException, SQLException {
			
	long instructionId = workflowExecutionThread.getInstructionId();
	// The instruction's workflow-reference operand names the logical operation; an unknown name
	// aborts with the instruction's source position.
	WorkflowReferenceOperand ldoReference = getInstructionDAO().getWorkflowReferenceOperand(conn(), instructionId);
	String ldoName = ldoReference.getWorkflowName();
	LogicalOperationInfo ldo = dtos.getLogicalOperationInfoDto().findByName(conn(), ldoName);
	if (ldo == null) 
	  throw new NoSuchLDOException(ldoName, 
			  getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
	// weLogId is the start record's id; createLDOParameterList attaches one detail row per input
	// parameter to it.
	long weLogId = WorkflowExecutionLogger.log(conn(), workflowExecutionThread.getId(), 
		      "info", 
		      "LDO Start", 
		      "Start logical operation '" + ldoName + "'");
	String ldoId = ldo.getId();
	Collection ldoFormalParams = dtos.getLogicalOperationParameterInfoDto().findByLogicalOperationInfoId(conn(), ldoId);
	Collection params = getInstructionDAO().getInvocationParameters(conn(), instructionId);
	// frame.getId() is the current stack frame, whose public variables supply the input values.
	Object[] ldoParams = createLDOParameterList(conn(), ldoFormalParams, params, frame.getId(), weLogId);
	// Committing here makes the start record and the input detail rows durable before the
	// operation is dispatched.
	conn().commit();
	closeConnection();
	
	int ldoRequestId;
	try {
	  // The returned id identifies the deployment request created for this call; it is used below
	  // to read both the outputs and the success state.
	  ldoRequestId = RequestDispatcher.callLogicalOperation(ldo, ldoParams, 
			  			workflowExecutionThread);
	} catch (DcmInteractionException ex) {
	  // Interaction failures are rewrapped so the error carries the instruction's source position.
	  throw new EmbeddedLDOException(ex, 
			  getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
	}
			
	// The end record and the outputs are written before the success check, so they are recorded
	// even when the request failed.
	weLogId = WorkflowExecutionLogger.log(conn(), workflowExecutionThread.getId(), 
		      "info", 
		      "LDO Stop", 
		      "End logical operation '" + ldo.getName() + "'");
	processOutputParameters(conn(), ldoRequestId, ldoFormalParams, params, frame.getId(), weLogId);
			
	DeploymentRequest ldoRequest = dtos.getDeploymentRequestDto().findByPrimaryKey(conn(), ldoRequestId);
	// Failure is reported only after outputs have been copied back, and the request's own error
	// message is used.
	if (!ldoRequest.isSuccessful()) 
	  throw new EmbeddedLDOException(ldoRequest.getErrorMessage(), 
			  getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
	return super.execute(workflowExecutionThread, retry);
  }
  
  public String getOpcode() {
	return OPCODE;
  }

  /**
   * Walks formal and actual parameters in step, stopping when the shorter collection ends. For
   * each input formal, the value comes from the actual parameter's expression, evaluated against
   * the frame's public variables. Failing that it comes from the named variable, and otherwise it
   * is null. The value is converted by the formal parameter and logged. Output-only formals take
   * no slot: with formals [in a, out b, in c] and three actuals, the result holds two values, for
   * a and c, logged at detail indexes 0 and 1.
   */
  private Object[] createLDOParameterList(Connection conn, 
		  								  Collection ldoFormalParams, 
		  								  Collection params,
		  								  long stackFrameId,  
		  								  long startLDOLogId) 
		  			throws NoSuchVariableException, ExpressionEvaluationException {
	CallStackDAOBean stackDAO = getStackDAO();
	// Sized for every formal parameter as an upper bound; the copy at the end trims it to the
	// number of inputs actually filled.
	Object[] ldoRuntimeParameters = new Object[ldoFormalParams.size()];
	int iParameter = 0;
	Iterator iterFormalParams = ldoFormalParams.iterator();
	Iterator iterParams = params.iterator();

	while (iterFormalParams.hasNext() && iterParams.hasNext()) {
	  InvocationParameterOperand param = (InvocationParameterOperand) iterParams.next();
	  LogicalOperationParameterInfo formalParam = (LogicalOperationParameterInfo) iterFormalParams.next();
					
	  if (formalParam.isInput()) {
		String paramValue = null;
		boolean isEncrypted = formalParam.isEncrypted();
						
		if (param.getExpression() != null) {
		  paramValue = ExpressionEvaluator.evaluateString(param.getLocalName(), param.getExpression(), getStackDAO().getPublicVariables(conn(), this.frame.getId()));
		} else if (param.getLocalName() != null) {
		  StringVariable variable = stackDAO.getPublicVariable(conn, stackFrameId, param.getLocalName());
		  paramValue = variable.getValue();
		  // The detail row is flagged as encrypted if either the formal parameter or the source
		  // variable is marked encrypted.
		  isEncrypted = isEncrypted || variable.isEncrypted();
		}
		Object value = formalParam.getObjectValueFromString(paramValue);
		ldoRuntimeParameters[iParameter] = value;
						
		/* now, let's put the trace into the execution log*/ 
		WorkflowExecutionLogger.logDetail(conn, startLDOLogId, iParameter, formalParam.getName(), paramValue, isEncrypted);
		++iParameter;
	  }
	}
	Object[] result = new Object[iParameter];
	System.arraycopy(ldoRuntimeParameters, 0, result, 0, iParameter);
	return result;
  }
	
  /**
   * Uses the same positional pairing as createLDOParameterList. For each output formal, it looks
   * up the request parameter with that name and writes its value into the local variable named by
   * the actual parameter, if one is named. It then logs a detail row under the end record. Outputs
   * absent from the request are skipped, and the detail index counts only the rows logged. SQL
   * failures are rewrapped as UnexpectedDeploymentEngineException.
   */
  private void processOutputParameters(Connection conn, 
		  							   int ldoRequestId, 
		  							   Collection ldoFormalParams, 
		  							   Collection params, 
		  							   long stackFrameId, 
		  							   long endLDOLogId) 
	  			throws NoSuchVariableException {
	try {
	  int iParameter = 0;
	  Iterator iterFormalParams = ldoFormalParams.iterator();
	  Iterator iterParams = params.iterator();
	  while (iterFormalParams.hasNext() && iterParams.hasNext()) {
		InvocationParameterOperand param = (InvocationParameterOperand) iterParams.next();
		LogicalOperationParameterInfo formalParam = (LogicalOperationParameterInfo) iterFormalParams.next();
						
		if (formalParam.isOutput()) {
		  DeploymentRequestParameter requestParam = dtos.getDeploymentRequestParameterDto().findByDeploymentRequestIdAndName(conn, ldoRequestId, formalParam.getName());
		  if (requestParam != null) {
			// decrypt() runs before the output value is read for both the variable and the log
			// row; the encrypted flag is passed along with it.
			requestParam.decrypt();
							
			if (param.getLocalName() != null) 
			  getStackDAO().setPublicVariableValue(conn, stackFrameId, param.getLocalName(), requestParam.getOutputValue(), requestParam.isEncrypted());
										
			WorkflowExecutionLogger.logDetail(conn, 
				endLDOLogId, iParameter++, formalParam.getName(), 
				requestParam.getOutputValue(), 
				requestParam.isEncrypted());
		  }
		}
	  }
	}
	catch (SQLException ex) {
	  throw new UnexpectedDeploymentEngineException(ex);
	}
  }
}
