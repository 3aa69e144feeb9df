/*
 * A compile error with a fixed error code, so callers supply only the line and column where the
 * mismatch was found.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

/**
 * The parameters of a workflow differ from those of the logical operation it implements.
 */
public class WorkflowSignatureMismatchLDOException extends WorkflowCompilationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    public WorkflowSignatureMismatchLDOException(int sourceLine, int sourceColumn) {
        // The message parameter is null, so the message comes from the error code alone and names
        // no parameter.
        super(DEErrorCode.COPDEX131EwlcWorkflowSignatureMismatchLDO, null, sourceLine, sourceColumn);
    }
}
