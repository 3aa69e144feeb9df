/*
 * Reports that a requested special field does not exist. The only constructor pairs a fixed
 * no-such-special-field error code with the message parameter. Unlike its sibling exceptions, it
 * extends the shared system exception base rather than the query engine exception.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class NoSuchSpecialFieldException extends KanahaSystemException
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-F75\n" +
            "(C) Copyright IBM Corp.  2003, 2004\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights -Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public NoSuchSpecialFieldException(String messageParameter)
	{
        super(DEErrorCode.COPDEX064EdcmqeNoSuchSpecialField,messageParameter);		
	}
}
