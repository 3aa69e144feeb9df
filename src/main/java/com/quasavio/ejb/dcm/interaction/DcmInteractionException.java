package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * A failure reported by a logical operation's proxy (the DCM interaction EJB)
 * when it cannot create the operation's deployment request.
 */
public class DcmInteractionException extends KanahaApplicationException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Takes a single message parameter and a cause, where DataCenterException takes an array of
     * parameters and no cause.
     */
    public DcmInteractionException(ErrorCode errorCode, String messageParameter, Throwable cause) {
        super(errorCode, messageParameter, cause);
    }
}
