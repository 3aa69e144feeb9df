/*
 * Calls another workflow. The callee is found by the name in the instruction's reference operand,
 * and a new call stack frame is pushed whose return instruction is the one after this INVOKE.
 * Actual parameters are paired by position with the callee's formal parameters and written as
 * public variables of the new frame, and the start and each parameter are logged. The result is
 * the id of the callee's first instruction, so execution continues there; the superclass execute
 * is not called.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.ibm.tivoli.orchestrator.de.engine.DuplicatedVariableException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchWorkflowException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class INVOKE extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE="INVOKE";
    public static final boolean XA=true;
    public static final String PARAMS_OPERAND = "params";

    /**
     * The caller's variables are read through the inherited frame, while the new parameters go to
     * newFrameId; the two frames must not be confused.
     */
    protected Long execute(WorkflowExecutionThread workflowExecutionThread, int retry) throws NoSuchWorkflowException, NoSuchVariableException, DuplicatedVariableException, SQLException, ExpressionEvaluationException {
      CallStackFrame invokeFrame;
      Long instructionId = workflowExecutionThread.getInstructionId();
      WorkflowReferenceOperand  workflowReference = getInstructionDAO().getWorkflowReferenceOperand(conn(), instructionId);
      String workflowName = workflowReference.getWorkflowName();
      Workflow workflow = dtos.getWorkflowDto().findByName(conn(), workflowName);
      // An unknown workflow name fails before any frame is pushed, and the exception carries the
      // instruction's source position.
      if (workflow == null) {
        throw new NoSuchWorkflowException(workflowName, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId.longValue()));
      }
      long workflowId = workflow.getId();
      Collection workflowFormalParams = dtos.getFormalParameterDto().findByWorkflowId(conn(), workflowId);
      Collection params = getInstructionDAO().getInvocationParameters(conn(), instructionId);
      invokeFrame = new CallStackFrame(workflowExecutionThread.getId());
      // The id of the instruction after this INVOKE is saved in the new frame as its return
      // instruction.
      Long nextInstructionId = getInstructionDAO().getNextInstructionId(conn(), instructionId);
      invokeFrame.setReturnInstructionId(nextInstructionId);
      invokeFrame.setWorkflowId(workflowId);
      // push stores the frame and returns its generated id, which identifies the callee's frame
      // for the parameter writes below.
      long newFrameId = getStackDAO().push(conn(), invokeFrame);
      invokeFrame = dtos.getCallStackFrameDto().findByPrimaryKey(conn(), newFrameId);
      // The log entry id becomes the parent of the per-parameter detail rows written in the loop.
      long startWorkflowLogId = WorkflowExecutionLogger.log(conn(), workflowExecutionThread.getId(), "info","Workflow Start", "Start workflow '"+workflowName+"' (id="+workflowId+")");
      int iParameter = 0;
      // Pairing is by position and stops at the shorter list: with three actuals and two formals
      // the third actual is ignored; with two actuals and three formals the third formal gets no
      // variable in the new frame.
      for (Iterator iterParam = params.iterator(), iterFormalParam = workflowFormalParams.iterator(); 
           iterParam.hasNext() && iterFormalParam.hasNext(); ) {
          	InvocationParameterOperand param = (InvocationParameterOperand) iterParam.next();
          	FormalParameter formalParam = (FormalParameter) iterFormalParam.next();
            String paramName = formalParam.getName();
            String paramValue = null;
            boolean isParamEncrypted = formalParam.isEncrypted();
            // An expression is evaluated against the caller's public variables, and only for input
            // formals; for output-only formals the value stays null.
            if (param.getExpression() != null) {
	            if (formalParam.isInput()) {
		            paramValue = ExpressionEvaluator.evaluateString(param.getLocalName(), param.getExpression(), getStackDAO().getPublicVariables(conn(), frame.getId()));
	            }
            } else if (param.getLocalName() != null) {
            	StringVariable variable = getStackDAO().getPublicVariable(conn(), frame.getId(), param.getLocalName());
            	if (formalParam.isInput()) {
                    paramValue = variable.getValue();
            	}
            	isParamEncrypted = isParamEncrypted || variable.isEncrypted();
            }
            // An actual with neither an expression nor a local name still creates the variable,
            // with a null value.
            StringVariable newVariable = getStackDAO().addPublicVariable(conn(), newFrameId, paramName, paramValue, isParamEncrypted);
            // The detail sequence numbers run 0, 1, 2 in parameter order.
            WorkflowExecutionLogger.logDetail(conn(), startWorkflowLogId, iParameter++, newVariable);
      }
      // The return value is the callee's first instruction, not the caller's next one; the
      // caller's next instruction is only stored in the frame.
      return new Long(getInstructionDAO().getFirstWorkflowInstruction(conn(), workflowId).getId());
    }

    public String getOpcode(){
        return OPCODE;
    }

}
