/*
 * Reports that an object could not be deleted, as a query-engine exception with the fixed code
 * COPDEX076EdcmqeCouldNotDeleteObject.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;

public class DcmDeleteException extends DcmQueryEngineException {

    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004\n" +
        "All Rights Reserved\n" +
		"US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";	

    /**
     * Takes an array of message parameters rather than a single string, together with the cause of
     * the failed delete.
     */
    public DcmDeleteException(String[] messageParameters, Throwable nestedException) {
        super(DEErrorCode.COPDEX076EdcmqeCouldNotDeleteObject, messageParameters, nestedException);
        
    }


}
