/*
 * Static helpers that both product exception classes call from their constructors and
 * getLogString. They turn one message parameter or a cause into a parameter array, build the
 * message from an error code, and render a stack trace as text.
 */
package com.quasavio.kanaha.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The message and log string of a {@link KanahaException}, shared by
 * {@link KanahaApplicationException} and {@link KanahaSystemException}.
 */
final class ExceptionSupport {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private ExceptionSupport() {
    }

    /**
     * A null parameter gives an empty array, not an array holding null, so the error code's
     * message is built with no parameters.
     */
    static String[] parameters(String messageParameter) {
        return messageParameter == null ? new String[0] : new String[] { messageParameter };
    }

    /**
     * The cause's message is preferred. When it is null, toString supplies the parameter instead.
     * A null cause gives an empty array.
     */
    static String[] parameters(Throwable cause) {
        return cause == null ? new String[0] : parameters(cause.getMessage() != null ? cause.getMessage() : cause.toString());
    }

    /**
     * A null error code yields a null message, so getMessage of the exception returns null.
     */
    static String message(ErrorCode errorCode, String[] messageParameters) {
        return errorCode == null ? null : errorCode.getMessage(messageParameters);
    }

    /**
     * printStackTrace also writes the chain of causes, so the string holds them too.
     */
    static String logString(Throwable exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
