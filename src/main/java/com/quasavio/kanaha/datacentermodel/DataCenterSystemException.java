/*
 * Turns a JDBC SQLException into a KanahaSystemException that always carries the persistent-state
 * error code, passing the cause's message as the message parameter.
 */
package com.quasavio.kanaha.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.sql.SQLException;

/**
 * An unexpected database error while reading the data center model.
 */
public class DataCenterSystemException extends KanahaSystemException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The cause must not be null: cause.getMessage() is evaluated for the super call, so a null
     * cause throws NullPointerException before construction.
     */
    public DataCenterSystemException(SQLException cause) {
        super(DEErrorCode.COPDEX038EpersistentStateError, cause.getMessage(), cause);
    }
}
