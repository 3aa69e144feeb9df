/*
 * Unchecked exception for internal deployment engine failures; RequestDispatcher throws it without
 * a throws clause. Two constructors use the generic code COPDEX040EunexpectedDeploymentEngineError
 * with either a text or a cause, and two take an error code chosen by the caller.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class UnexpectedDeploymentEngineException extends KanahaSystemException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public UnexpectedDeploymentEngineException(String message) {
        super(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, message);
    }

    /**
     * The message is the cause's Class.toString followed by a colon and its message, for example
     * "class java.lang.NumberFormatException:For input string: \"abc\""; the cause must not be
     * null.
     */
    public UnexpectedDeploymentEngineException(Throwable cause) {
        super(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError,
            cause.getClass() + ":" + cause.getMessage(),
            cause);
    }
    
    /**
     * Passes the chosen error code and the cause straight to the superclass, without a message
     * parameter.
     */
    public UnexpectedDeploymentEngineException(DEErrorCode errorCode, Throwable cause) {
        super(errorCode,cause);
    }
    
    /**
     * Like the constructor above, but also passes one message parameter, such as the queue JNDI
     * name used by connectJMS.
     */
    public UnexpectedDeploymentEngineException(DEErrorCode errorCode, String messageParam, Throwable cause) {
        super(errorCode,messageParam,cause);
    }

}
