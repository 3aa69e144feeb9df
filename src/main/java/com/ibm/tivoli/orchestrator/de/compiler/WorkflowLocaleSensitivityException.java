/*
 * A compile error whose message parameter is the workflow's name. The caller picks the error code,
 * and the line and column are passed on unchanged to WorkflowCompilationException, which records
 * them.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

/**
 * A workflow's LocaleInsensitive mark disagrees with its use of CheckDeviceLocale.
 */
public class WorkflowLocaleSensitivityException extends WorkflowCompilationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    public WorkflowLocaleSensitivityException(DEErrorCode errorCode, String workflowName, int sourceLine,
            int sourceColumn) {
        // The name fills the message parameter; no cause is kept.
        super(errorCode, workflowName, sourceLine, sourceColumn);
    }
}
