package com.quasavio.kanaha.util.exception;

import java.sql.SQLException;

/**
 * A database statement broke an integrity constraint (a key still referenced,
 * a duplicate key): SQL state class 23.
 */
public class IntegrityConstraintException extends SQLException {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public IntegrityConstraintException(SQLException cause) {
        // The cause must not be null. Message, SQL state and vendor code are copied, so tests on
        // them behave as on the wrapped exception.
        super(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(), cause);
    }
}
