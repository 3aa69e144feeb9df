package com.quasavio.kanaha.util.exception;

/**
 * What every exception of the product carries: an error code, the parameters
 * of its message, and a log string with the details (the stack trace).
 * Implemented by both the checked {@link KanahaApplicationException} and the
 * unchecked {@link KanahaSystemException}.
 */
public interface KanahaException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Null when the exception was made with a null code; its message is then null too.
     */
    ErrorCode getErrorCode();

    /**
     * Never null in both implementations: a null array becomes empty.
     */
    String[] getMessageParameters();

    String getMessage();

    /** The message and the stack trace of the exception and its causes. */
    String getLogString();
}
