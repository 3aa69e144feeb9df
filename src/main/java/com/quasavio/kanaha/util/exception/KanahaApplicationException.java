/*
 * Checked exception carrying an error code and message parameters. Every constructor ends in the
 * (ErrorCode, String[], Throwable) one. That constructor builds the message once through
 * ExceptionSupport and keeps the code and a parameter array that is never null for the getters.
 * getLogString renders this exception's stack trace with its causes.
 */
package com.quasavio.kanaha.util.exception;

/**
 * A checked exception of the product, with an error code and message parameters.
 */
public class KanahaApplicationException extends Exception implements KanahaException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private final ErrorCode errorCode;
    private final String[] messageParameters;

    public KanahaApplicationException(ErrorCode errorCode) {
        this(errorCode, new String[0], null);
    }

    public KanahaApplicationException(ErrorCode errorCode, String messageParameter) {
        this(errorCode, ExceptionSupport.parameters(messageParameter), null);
    }

    public KanahaApplicationException(ErrorCode errorCode, String[] messageParameters) {
        this(errorCode, messageParameters, null);
    }

    /**
     * Without an explicit parameter, the cause supplies one. For example, a cause whose message is
     * "timeout" gives the parameters {"timeout"}.
     */
    public KanahaApplicationException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, ExceptionSupport.parameters(cause), cause);
    }

    public KanahaApplicationException(ErrorCode errorCode, String messageParameter, Throwable cause) {
        this(errorCode, ExceptionSupport.parameters(messageParameter), cause);
    }

    public KanahaApplicationException(ErrorCode errorCode, String[] messageParameters, Throwable cause) {
        // super must run first, so the message is built from the arguments rather than the fields.
        // A null messageParameters reaches ErrorCode.getMessage as null here, even though the
        // field below is normalized.
        super(ExceptionSupport.message(errorCode, messageParameters), cause);
        this.errorCode = errorCode;
        // Normalized so that getMessageParameters never returns null.
        this.messageParameters = messageParameters == null ? new String[0] : messageParameters;
    }

    /** Wraps another exception of the product, keeping its error code and parameters. */
    public KanahaApplicationException(KanahaException cause) {
        // The cast is needed because KanahaException is an interface, not a Throwable. The wrapped
        // exception becomes the cause, and its code and parameters are reused, so both exceptions
        // carry the same message.
        this(cause.getErrorCode(), cause.getMessageParameters(), (Throwable) cause);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String[] getMessageParameters() {
        return messageParameters;
    }

    public String getLogString() {
        return ExceptionSupport.logString(this);
    }
}
