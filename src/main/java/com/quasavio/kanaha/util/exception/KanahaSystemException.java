/*
 * Unchecked twin of KanahaApplicationException, so callers can throw it without declaring it. It
 * has the same constructor chain: each constructor ends in the (ErrorCode, String[], Throwable)
 * one. That constructor builds the message through ExceptionSupport and keeps the code and a
 * non-null parameter array.
 */
package com.quasavio.kanaha.util.exception;

/**
 * An unchecked exception of the product, with an error code and message parameters.
 */
public class KanahaSystemException extends RuntimeException implements KanahaException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private final ErrorCode errorCode;
    private final String[] messageParameters;

    public KanahaSystemException(ErrorCode errorCode) {
        this(errorCode, new String[0], null);
    }

    public KanahaSystemException(ErrorCode errorCode, String messageParameter) {
        this(errorCode, ExceptionSupport.parameters(messageParameter), null);
    }

    public KanahaSystemException(ErrorCode errorCode, String[] messageParameters) {
        this(errorCode, messageParameters, null);
    }

    public KanahaSystemException(ErrorCode errorCode, Throwable cause) {
        // When no parameter is given, the cause's message (or its toString when the message is
        // null) becomes the single parameter.
        this(errorCode, ExceptionSupport.parameters(cause), cause);
    }

    public KanahaSystemException(ErrorCode errorCode, String messageParameter, Throwable cause) {
        this(errorCode, ExceptionSupport.parameters(messageParameter), cause);
    }

    public KanahaSystemException(ErrorCode errorCode, String[] messageParameters, Throwable cause) {
        // The message is fixed here from the arguments. A null parameter array is passed on to the
        // error code as null.
        super(ExceptionSupport.message(errorCode, messageParameters), cause);
        this.errorCode = errorCode;
        // An empty array replaces null, so getMessageParameters can be iterated without a null
        // check.
        this.messageParameters = messageParameters == null ? new String[0] : messageParameters;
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
