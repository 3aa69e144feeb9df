package com.quasavio.kanaha.datacentermodel;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * A checked error of the data center model, e.g. an object that is not there.
 */
public class DataCenterException extends KanahaApplicationException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Message parameters come as an array. Unlike DcmInteractionException, no cause is kept by
     * this constructor.
     */
    public DataCenterException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }
}
