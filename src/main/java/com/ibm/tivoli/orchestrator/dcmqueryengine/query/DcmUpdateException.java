/*
 * Signals a failed update of the data center model during query processing. One constructor
 * attaches a fixed update-failed error code to a message parameter and the underlying cause. The
 * other takes a DcmAccessException and passes it as the cause to the base query engine exception.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.xmlimport.DcmAccessException;

public class DcmUpdateException extends DcmQueryEngineException
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-F75\n" +
            "(C) Copyright IBM Corp.  2003, 2004\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights -Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public DcmUpdateException(String messageParameter, Throwable nestedException)
    {
        super(DEErrorCode.COPDEX069EdcmqeDcmUpdateFailed, messageParameter, nestedException);
    }

    public DcmUpdateException(DcmAccessException cause)
    {
        super(cause);
    }
}
