/*
 * Runs a scriptlet instruction by reading its "language" and "target" operands and choosing one of
 * four paths. Expect scriptlets, and local or Jython scriptlets with no target, run in-process
 * through a fresh ScriptletImpl. Execution then jumps past the instruction that follows this one.
 * A scriptlet with a target instead starts the ExecuteRemoteScriptlet workflow in a new parentless
 * frame and passes it this instruction's id and the caller's frame id. The inherited frame field
 * supplies the caller's frame id on every path.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dao.InstructionDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.DuplicatedVariableException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchWorkflowException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.scriptlet.ScriptletImpl;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;
import java.util.Collection;

public class SCRIPTLET extends AbstractInstructionExecutor
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  public static final String OPCODE = "SCRIPTLET";
  public static boolean XA = true;
  /**
   * Name of the workflow looked up for scriptlets that have a target operand; if no workflow has
   * this name, NoSuchWorkflowException is thrown.
   */
  public static final String EXECUTE_REMOTE = "ExecuteRemoteScriptlet";

  /**
   * Operand names stored against the instruction; this class reads only the language and target
   * operands itself, and the scriptlet implementation receives just the instruction id.
   */
  public static final String LANGUAGE_OPERAND = "language";
  public static final String TARGET_OPERAND = "target";
  public static final String CREDENTIALSKEY_OPERAND = "credentialskey";
  public static final String SCRIPT_OPERAND = "script";
  public static final String VARIABLES_OPERAND = "variables";
  public static final String TIMEOUT_OPERAND = "timeout";

  public String getOpcode()
  {
    return OPCODE;
  }

  protected Long execute(WorkflowExecutionThread workflowExecutionThread, int mode)
    throws DeploymentException, SQLException
  {
    Long instructionId = workflowExecutionThread.getInstructionId();
    // A null target is the marker for in-process execution; the language operand is dereferenced
    // without a check, so it must exist.
    InvocationParameterOperand target = this.dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn(), instructionId.intValue(), TARGET_OPERAND);
    StringOperand lang = this.dtos.getStringOperandDto().findByInstructionIdAndName(conn(), instructionId.intValue(), LANGUAGE_OPERAND);
    // The language is tested before the target, so an expect scriptlet runs in-process even when
    // it has a target.
    if ("expect".equals(lang.getStringValue())) {
      executeExpectScriptlet(workflowExecutionThread);
      return skipPostInvoke(instructionId);
    }
    if (target == null) {
      // Work done so far is committed and the connection released before the local or Jython
      // script runs, so it is not held for the length of the script; the expect path does neither.
      conn().commit();
      closeConnection();
      if ("jython".equals(lang.getStringValue())) {
        executeJythonScriptlet(workflowExecutionThread);
      } else {
        executeLocalScriptlet(workflowExecutionThread);
      }
      return skipPostInvoke(instructionId);
    }
    // Unlike the in-process paths, this does not skip ahead: control moves into the remote
    // workflow and later resumes at the frame's return instruction.
    return executeRemoteScriptlet(workflowExecutionThread);
  }

  // returns the id of the instruction following the POST_INVOKE after this one
  private Long skipPostInvoke(Long instructionId)
  {
    // Finds the next instruction twice by id rather than by arithmetic, so ids need not be
    // consecutive; for example, if SCRIPTLET is 40 and the next two are 41 and 42, the result is
    // 42.
    InstructionDAOBean instrDAO = new InstructionDAOBean();

    Long postInvokeId = instrDAO.getNextInstructionId(conn(), instructionId);
    return instrDAO.getNextInstructionId(conn(), postInvokeId);
  }

  /**
   * The three in-process runners differ only in the ScriptletImpl method called; each passes the
   * instruction id and the caller's frame id so the script can reach its operands and variables.
   */
  private void executeLocalScriptlet(WorkflowExecutionThread workflowExecutionThread)
    throws DeploymentException
  {
    Long instructionId = workflowExecutionThread.getInstructionId();
    ScriptletImpl scriptlet = new ScriptletImpl();
    scriptlet.executeLocal(instructionId, this.frame.getId());
  }

  private void executeExpectScriptlet(WorkflowExecutionThread workflowExecutionThread)
    throws DeploymentException
  {
    Long instructionId = workflowExecutionThread.getInstructionId();
    ScriptletImpl scriptlet = new ScriptletImpl();
    scriptlet.executeExpect(instructionId, this.frame.getId());
  }

  private void executeJythonScriptlet(WorkflowExecutionThread workflowExecutionThread)
    throws DeploymentException
  {
    Long instructionId = workflowExecutionThread.getInstructionId();
    ScriptletImpl scriptlet = new ScriptletImpl();
    scriptlet.executeJython(instructionId, this.frame.getId());
  }

  /**
   * Sets up the call without running anything: it pushes the workflow frame, stores the two
   * arguments as public variables of that frame, and returns the workflow's first instruction for
   * the engine to run next.
   */
  private Long executeRemoteScriptlet(WorkflowExecutionThread workflowExecutionThread)
    throws NoSuchWorkflowException, DuplicatedVariableException, SQLException
  {
    Long instructionId = workflowExecutionThread.getInstructionId();

    Workflow workflow = this.dtos.getWorkflowDto().findByName(conn(), EXECUTE_REMOTE);
    if (workflow == null) {
      throw new NoSuchWorkflowException(EXECUTE_REMOTE, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId.longValue()));
    }

    long workflowId = workflow.getId();
    // The frame is built with no parent, so the peek-and-discard loops in POST_INVOKE and RETURN
    // stop at it when this call ends.
    CallStackFrame invokeFrame = new CallStackFrame(workflowExecutionThread.getId());
    Long nextInstructionId = getInstructionDAO().getNextInstructionId(conn(), instructionId);
    // The callee returns to the instruction directly after this SCRIPTLET, the same instruction
    // the in-process paths skip.
    invokeFrame.setReturnInstructionId(nextInstructionId);
    invokeFrame.setWorkflowId(workflowId);
    long newFrameId = getStackDAO().push(conn(), invokeFrame);
    invokeFrame = this.dtos.getCallStackFrameDto().findByPrimaryKey(conn(), newFrameId);

    // The returned log id ties the parameter detail entries below to this start entry.
    long startWorkflowLogId = WorkflowExecutionLogger.log(conn(), workflowExecutionThread.getId(), "info", "Workflow Start", "Start workflow 'ExecuteRemoteScriptlet' (id=" + workflowId + ")");

    Collection formalParamsCollection = this.dtos.getFormalParameterDto().findByWorkflowId(conn(), workflowId);

    // Parameters are used in the order findByWorkflowId returns them, and the workflow must
    // declare at least two, since indexes 0 and 1 are read without a check.
    FormalParameter[] formalParam = (FormalParameter[])formalParamsCollection.toArray(new FormalParameter[formalParamsCollection.size()]);

    String paramName = formalParam[0].getName();
    // The first parameter receives the scriptlet instruction id as text; for instruction 57 it is
    // "57".
    String paramValue = instructionId.toString();

    StringVariable newVariable = getStackDAO().addPublicVariable(conn(), newFrameId, paramName, paramValue, false);
    WorkflowExecutionLogger.logDetail(conn(), startWorkflowLogId, 0, newVariable);

    paramName = formalParam[1].getName();
    // The second parameter receives the caller's frame id, for example "9" for frame 9, so the
    // remote workflow can reach the caller's variables.
    paramValue = Long.toString(this.frame.getId());

    newVariable = getStackDAO().addPublicVariable(conn(), newFrameId, paramName, paramValue, false);

    WorkflowExecutionLogger.logDetail(conn(), startWorkflowLogId, 1, newVariable);

    return new Long(getInstructionDAO().getFirstWorkflowInstruction(conn(), workflowId).getId());
  }
}
