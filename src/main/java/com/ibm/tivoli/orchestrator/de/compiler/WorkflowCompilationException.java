/*
 * A compile error tied to a place in the workflow source. Both constructors first pass the error
 * code, the message parameter and, in the first form, the cause to DeploymentException. They then
 * record the line and column through the inherited setSourcePosition, which is where the
 * command-line compiler's getSourceLine and getSourceColumn get their values.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

/**
 * A compile error of a workflow, with the position in the workflow's source that caused it.
 */
public class WorkflowCompilationException extends DeploymentException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    public WorkflowCompilationException(DEErrorCode errorCode, String messageParameter, Throwable cause,
            int sourceLine, int sourceColumn) {
        super(errorCode, messageParameter, cause);
        // The position is set after super returns, because a constructor's first statement must be
        // the superclass call.
        setSourcePosition(sourceLine, sourceColumn);
    }

    public WorkflowCompilationException(DEErrorCode errorCode, String messageParameter, int sourceLine,
            int sourceColumn) {
        super(errorCode, messageParameter);
        setSourcePosition(sourceLine, sourceColumn);
    }
}
