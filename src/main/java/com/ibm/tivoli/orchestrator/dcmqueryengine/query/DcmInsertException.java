/*
 * Reports a failed insert as a query-engine exception. It can be built with the default code, with
 * a code the caller chooses, or by wrapping a DcmAccessException.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.xmlimport.DcmAccessException;

public class DcmInsertException extends DcmQueryEngineException {

    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004\n" +
        "All Rights Reserved\n" +
		"US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";	

    /**
     * Uses the default code COPDEX062EdcmqeDcmInsertFailed.
     */
    public DcmInsertException(String messageParameter, Throwable nestedException) {
        super(DEErrorCode.COPDEX062EdcmqeDcmInsertFailed, messageParameter, nestedException);
    }
    
    /**
     * Lets the caller give a more specific error code while keeping the same exception type.
     */
    public DcmInsertException(DEErrorCode errorCode, String messageParameter, Throwable nestedException) {
        super(errorCode, messageParameter, nestedException);
    }
    
    /**
     * Wraps a DcmAccessException directly; no code or message parameter is supplied here.
     */
    public DcmInsertException(DcmAccessException cause) {
        super(cause);
    }

}
