package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * An internal error of the workflow compiler (not a fault of the compiled workflow).
 */
public class WorkflowCompilerException extends KanahaSystemException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    /**
     * Carries no source position, unlike WorkflowCompilationException, because it is not tied to
     * the workflow's text.
     */
    public WorkflowCompilerException(DEErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }
}
