/*
 * Hands out the Oracle-specific data access objects behind the DTOFactory interface, with one
 * getter per DAO interface in the dto.dao package. Each getter creates a new instance on every
 * call, with no caching or shared state, so two calls never return the same object. The
 * unqualified class names in the constructor calls resolve to classes of this same oracle package,
 * because only DTOFactory is imported. That resolution is what ties each interface to its Oracle
 * implementation.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;

public class DTOFactoryImpl implements DTOFactory {
    /**
     * Constant notice text, not read by any method of this factory.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * The factory holds no fields, so construction does nothing beyond Object's constructor.
     */
    public DTOFactoryImpl() {
	super();
    }

    /**
     * Return types are spelled with full dto.dao names because the implementing classes here share
     * their simple names.
     */
    public com.ibm.tivoli.orchestrator.de.dto.dao.InstructionDAO getInstructionDto() {
	return new InstructionDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.InstructionOperandDAO getInstructionOperandDto() {
	return new InstructionOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowDAO getWorkflowDto() {
	return new WorkflowDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.FormalParameterDAO getFormalParameterDto() {
	return new FormalParameterDAO();
    }
    
    /**
     * Each call yields a separate DAO object; callers that want to reuse one must keep the
     * reference themselves.
     */
    public com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionThreadDAO
                                                getWorkflowExecutionThreadDto() {
	return new WorkflowExecutionThreadDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowReferenceOperandDAO
    										getWorkflowReferenceOperandDto() {
    	return new WorkflowReferenceOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.InvocationParameterOperandDAO
    										getInvocationParameterOperandDto() {
    	return new InvocationParameterOperandDAO();
    }

    /**
     * Returns the STACK_FRAME DAO defined in this package, which holds no connection and takes the
     * Connection as an argument on every call.
     */
    public com.ibm.tivoli.orchestrator.de.dto.dao.CallStackFrameDAO getCallStackFrameDto() {
	return new CallStackFrameDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.StringVariableDAO getStringVariableDto() {
    return new StringVariableDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestDAO getDeploymentRequestDto() {
        return new DeploymentRequestDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestParameterDAO getDeploymentRequestParameterDto() {
        return new DeploymentRequestParameterDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.BooleanOperandDAO getBooleanOperandDto() {
        return new BooleanOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.JavaReferenceOperandDAO getJavaReferenceOperandDto() {
        return new JavaReferenceOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginInfoDAO getJavaPluginInfoDto() {
    	return new JavaPluginInfoDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginParameterInfoDAO getJavaPluginParameterInfoDto() {
    	return new JavaPluginParameterInfoDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationInfoDAO getLogicalOperationInfoDto() {
    	return new LogicalOperationInfoDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.IntegerOperandDAO getIntegerOperandDto() {
        return new IntegerOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.StringOperandDAO getStringOperandDto() {
        return new StringOperandDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationParameterInfoDAO getLogicalOperationParameterInfoDto() {
        return new LogicalOperationParameterInfoDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDAO getWorkflowExecutionLogDto() {
        return new WorkflowExecutionLogDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionLogDetailDAO getWorkflowExecutionLogDetailDto() {
        return new WorkflowExecutionLogDetailDAO();
    }

    public com.ibm.tivoli.orchestrator.de.dto.dao.ScriptOperandDAO getScriptOperandDto() {
        return new ScriptOperandDAO();
    }

    /**
     * Creating the object here opens no connection and runs no SQL; only construction happens.
     */
    public com.ibm.tivoli.orchestrator.de.dto.dao.ResourceRequestLockKeyDAO getResourceRequestLockKeyDto() {
        return new ResourceRequestLockKeyDAO();
    }
    
    /**
     * @see com.ibm.tivoli.orchestrator.de.dto.DTOFactory#getExceptionHandlerDto()
     */
    public com.ibm.tivoli.orchestrator.de.dto.dao.ExceptionHandlerDAO getExceptionHandlerDto() {
        // The @see tag names the interface method this implements; the body follows the same
        // new-instance pattern as the other getters.
        return new ExceptionHandlerDAO();
    }

}
