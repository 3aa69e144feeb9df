/*
 * Compilation error with code COPDEX051EwiNoSuchWorkflow, carrying a workflow name and the source
 * line and column; it adds no state beyond what WorkflowCompilationException keeps.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

public class CompilerNoSuchWorkflowException extends WorkflowCompilationException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    /**
     * Constructor for CompilerNoSuchWorkflowException.
     */
    public CompilerNoSuchWorkflowException(String workflowName, int sourceLine, int sourceColumn) {
        super(DEErrorCode.COPDEX051EwiNoSuchWorkflow, workflowName, sourceLine, sourceColumn);        
    }

}
