/*
 * Signals scheduler failures through the application's error-code exceptions. Its three
 * constructors hand an error code to the base class, together with one message parameter, one
 * parameter plus a cause, or an array of parameters.
 */
package com.ibm.tivoli.orchestrator.discovery;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class DiscoverySchedulerException extends KanahaApplicationException {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * The constructors are protected, so only subclasses and code in this package can create it.
     */
    protected DiscoverySchedulerException(final ErrorCode errorCode, final String messageParam) {
        super(errorCode, messageParam);
    }
    
    protected DiscoverySchedulerException(final ErrorCode errorCode, final String messageParam, final Throwable cause) {
        super(errorCode, messageParam, cause);
    }

    protected DiscoverySchedulerException(final ErrorCode errorCode, final String[] messageParams) {
        super(errorCode, messageParams);
    }

}
