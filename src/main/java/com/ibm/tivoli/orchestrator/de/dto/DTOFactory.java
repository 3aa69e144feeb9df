/*
 * Declares one access point for the data-access objects of the deployment engine's persistent
 * types, with one getter per DAO and no other behaviour. Persistent objects reach their DAO
 * through it. For example, BooleanOperand.insert calls getBooleanOperandDto().insert(conn, this).
 * So each implementation must return a usable DAO from every getter that such callers use.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import com.ibm.tivoli.orchestrator.de.dto.dao.BooleanOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.CallStackFrameDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.ExceptionHandlerDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.FormalParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.InstructionDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.InstructionOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.IntegerOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.InvocationParameterOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginParameterInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.JavaReferenceOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationParameterInfoDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.ResourceRequestLockKeyDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.ScriptOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.StringOperandDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.StringVariableDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDetailDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionThreadDAO;
import com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowReferenceOperandDAO;

/**
 * Callers such as BooleanOperand call a getter on every insert and update. The implementation
 * decides whether that call returns a shared DAO or a new one.
 */
public interface DTOFactory {
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";
	
	/**
	 * DAO for Instruction objects, which carry a workflowId, an instructionIndex, an opcode and an
	 * xa flag.
	 */
	public InstructionDAO getInstructionDto();

	public WorkflowDAO getWorkflowDto();

	public FormalParameterDAO getFormalParameterDto();

	public InstructionOperandDAO getInstructionOperandDto();

	/**
	 * DAO for the execution threads that CallStackFrame records refer to by
	 * workflowExecutionThreadId.
	 */
	public WorkflowExecutionThreadDAO getWorkflowExecutionThreadDto();

	public WorkflowReferenceOperandDAO getWorkflowReferenceOperandDto();

	public InvocationParameterOperandDAO getInvocationParameterOperandDto();

	/**
	 * DAO for CallStackFrame records, whose nullable parent, next-frame and exception-table ids
	 * are Long values.
	 */
	public CallStackFrameDAO getCallStackFrameDto();

	public StringVariableDAO getStringVariableDto();
    
    /**
     * DAO for DeploymentRequest, whose getStatus result comes from its cancelled, successful,
     * inProgress and attempts fields.
     */
    public DeploymentRequestDAO getDeploymentRequestDto();

    /**
     * DAO for DeploymentRequestParameter. The encrypt and decrypt methods of that class rewrite
     * its values in place when its encrypted flag is set.
     */
    public DeploymentRequestParameterDAO getDeploymentRequestParameterDto();

    public JavaReferenceOperandDAO getJavaReferenceOperandDto();
    
    public JavaPluginInfoDAO getJavaPluginInfoDto();

    public JavaPluginParameterInfoDAO getJavaPluginParameterInfoDto();

    public LogicalOperationInfoDAO getLogicalOperationInfoDto();
    
    public LogicalOperationParameterInfoDAO getLogicalOperationParameterInfoDto();
    
    public IntegerOperandDAO getIntegerOperandDto();
    
    public StringOperandDAO getStringOperandDto();
    
    /**
     * Used by both BooleanOperand.insert and BooleanOperand.update, each of which passes the
     * operand itself with the caller's Connection.
     */
    public BooleanOperandDAO getBooleanOperandDto();
    
    public WorkflowExecutionLogDAO getWorkflowExecutionLogDto();
    
    public WorkflowExecutionLogDetailDAO getWorkflowExecutionLogDetailDto();
    
    public ScriptOperandDAO getScriptOperandDto();
    
    public ResourceRequestLockKeyDAO getResourceRequestLockKeyDto();
    
    /**
     * DAO for ExceptionHandler entries, each tied to its table by a primitive exceptionTableId.
     */
    public ExceptionHandlerDAO getExceptionHandlerDto();
}
