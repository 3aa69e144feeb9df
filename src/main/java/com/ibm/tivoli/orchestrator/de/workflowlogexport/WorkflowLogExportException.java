package com.ibm.tivoli.orchestrator.de.workflowlogexport;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * Exception thrown when there is a problem exporting workflow logs.
 */
public class WorkflowLogExportException extends KanahaApplicationException {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Constructor with error code
     * @param   errorCode   Error code
     */
    public WorkflowLogExportException(DEErrorCode errorCode) {
        // Each constructor only forwards to the matching KanahaApplicationException constructor,
        // which builds the message from the code and parameters.
        super(errorCode);
    } // WorkflowLogExportException() constructor
    
    /**
     * Constructor with error code, a message parameter
     * @param   errorCode   Error code
     * @param   messageParameter    Error message parameter
     */
    public WorkflowLogExportException(DEErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    } // WorkflowLogExportException() constructor

    /**
     * Constructor with error code, a message parameter and nested exception
     * @param   errorCode   Error code
     * @param   messageParameter    Error message parameter
     * @param   nestedException error exception cause
     */
    public WorkflowLogExportException(DEErrorCode errorCode, String messageParameter, Throwable nestedException) {
        // Used by the export code so the underlying SQLException stays available as the cause.
        super(errorCode, messageParameter, nestedException);
    } // WorkflowLogExportException() constructor

    /**
     * Constructor with error code and many message parameters
     * @param   errorCode   Error code
     * @param   messageParameters    Error message parameters
     */
    public WorkflowLogExportException(DEErrorCode errorCode, String [] messageParameters) {
        // For error codes whose message takes more than one parameter.
        super(errorCode, messageParameters);
    } // WorkflowLogExportException() constructor
} // WorkflowLogExportException class
