/*
 * Signals that a named workflow could not be found. It uses error code COPDEX051EwiNoSuchWorkflow,
 * passes the name as the message parameter and records a source line and column.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

public class NoSuchWorkflowException extends DeploymentException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public NoSuchWorkflowException(String workflowName, WorkflowSourceCodePosition sourcePosition)
    {
        super(DEErrorCode.COPDEX051EwiNoSuchWorkflow, workflowName);
        // The position's fields are read directly, so a null sourcePosition throws
        // NullPointerException.
        setSourcePosition(sourcePosition.line, sourcePosition.column);
    }

    public NoSuchWorkflowException(String workflowName)
    {
        this(workflowName, new WorkflowSourceCodePosition(0,0));
    }
}
