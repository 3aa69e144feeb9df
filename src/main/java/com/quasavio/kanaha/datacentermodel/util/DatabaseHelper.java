/*
 * Draws the next value of a named database sequence, which DcmHandler uses as the id of a new
 * object.
 */
package com.quasavio.kanaha.datacentermodel.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database helpers shared by the DAOs.
 */
public class DatabaseHelper {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** The next value of the named database sequence. */
    public static int getNextId(Connection conn, String sequenceName) throws SQLException {
        Statement stmt = conn.createStatement();
        try {
            // Only the first column of the single returned row is read. Closing the statement in
            // finally also closes this result set.
            ResultSet rset = stmt.executeQuery("SELECT NEXT VALUE FOR " + sequenceName);
            rset.next();
            return rset.getInt(1);
        } finally {
            stmt.close();
        }
    }
}
