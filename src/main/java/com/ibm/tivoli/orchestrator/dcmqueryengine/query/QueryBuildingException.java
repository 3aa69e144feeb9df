/*
 * Reports a failure while building a query; the thrower chooses the error code, so it is not
 * fixed. The four constructors match the base query engine exception's forms: code alone, code
 * with one message parameter, code with a parameter and a cause, or code with an array of
 * parameters. Each passes its arguments straight to super.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.quasavio.kanaha.util.exception.ErrorCode;

public class QueryBuildingException extends DcmQueryEngineException
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-F75\n" +
            "(C) Copyright IBM Corp.  2003, 2004\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights -Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public QueryBuildingException(ErrorCode errorCode)
    {
        super(errorCode);
    }

    public QueryBuildingException(ErrorCode errorCode, String messageParameter)
    {
        super(errorCode, messageParameter);
    }

    public QueryBuildingException(ErrorCode errorCode, String messageParameter, Throwable cause)
    {
        super(errorCode, messageParameter, cause);
    }

    public QueryBuildingException(ErrorCode errorCode, String[] messageParameters)
    {
        super(errorCode, messageParameters);
    }
}
