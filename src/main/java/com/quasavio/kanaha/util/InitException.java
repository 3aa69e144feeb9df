/*
 * GenericConfig.init and getConfigFile raise this when kanaha.config is not a URL, with the
 * setting in the message and the MalformedURLException as cause. XmlSetting rethrows it as a
 * system exception.
 */
package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * The configuration could not be initialized.
 */
public class InitException extends KanahaApplicationException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public InitException(ErrorCode errorCode, String messageParameter, Throwable cause) {
        super(errorCode, messageParameter, cause);
    }
}
