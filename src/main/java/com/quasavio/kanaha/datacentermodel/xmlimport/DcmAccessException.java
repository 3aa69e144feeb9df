package com.quasavio.kanaha.datacentermodel.xmlimport;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * An XML element that cannot be written to the data center model: an unknown
 * object or attribute, an object that is not there, a missing relationship.
 */
public class DcmAccessException extends KanahaApplicationException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * messageParameters fill in the error code's message; DcmHandler passes, for example, the type
     * and id of an object it could not find.
     */
    public DcmAccessException(ErrorCode errorCode, String[] messageParameters) {
        super(errorCode, messageParameters);
    }
}
