/*
 * Checked KanahaApplicationException subtype for an operation past its time limit. It is built
 * from an error code and one message parameter, and a null parameter leaves the parameter array
 * empty.
 */
package com.quasavio.kanaha.util.exception;

/**
 * An operation did not end within its time limit.
 */
public class TimeOutException extends KanahaApplicationException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public TimeOutException(ErrorCode errorCode, String messageParameter) {
        super(errorCode, messageParameter);
    }
}
