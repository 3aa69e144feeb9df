/*
 * Log4j Logger subclass obtained through its own factory, so that getLogger can cast the result.
 * It adds errorMessage overloads that log at error level one of three inputs: a product exception,
 * an error code with one parameter, or an error code name with parameters.
 */
package com.quasavio.kanaha.util.logging;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaException;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * The product's log4j logger: adds the logging of error codes and their
 * message parameters. Every logger got through this class is a TIOLogger.
 */
public class TIOLogger extends Logger {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * log4j uses this factory only when no logger of the requested name exists yet. An existing
     * logger is returned as it is.
     */
    private static final LoggerFactory FACTORY = new TIOLoggerFactory();

    protected TIOLogger(String name) {
        super(name);
    }

    public static TIOLogger getLogger(String name) {
        // The cast holds only if the named logger was first created by a TIOLoggerFactory.
        return (TIOLogger) Logger.getLogger(name, FACTORY);
    }

    public static TIOLogger getTIOLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    /** Logs an exception of the product with its error code, message and stack trace. */
    public void errorMessage(KanahaException exception) {
        // The cast is needed because error takes a Throwable. Both shown KanahaException
        // implementations extend Exception or RuntimeException.
        error(exception.getMessage(), (Throwable) exception);
    }

    public void errorMessage(ErrorCode errorCode, String messageParameter, Throwable cause) {
        // The parameter is wrapped even when null, giving a one-element array that holds null.
        error(errorCode.getMessage(new String[] { messageParameter }), cause);
    }

    public void errorMessage(String errorCodeName, String messageParameter, Throwable cause) {
        errorMessage(errorCodeName, new String[] { messageParameter }, cause);
    }

    public void errorMessage(String errorCodeName, String[] messageParameters, Throwable cause) {
        // Builds "NAME: p1, p2", with a colon before the first parameter and commas before the
        // rest. For example, name X with {"a","b"} gives "X: a, b". A null or empty array leaves
        // just the name.
        StringBuffer message = new StringBuffer(errorCodeName);
        for (int i = 0; messageParameters != null && i < messageParameters.length; i++) {
            message.append(i == 0 ? ": " : ", ").append(messageParameters[i]);
        }
        error(message.toString(), cause);
    }
}
