/*
 * Looks a server up by name on a connection the caller supplies, so the caller owns the
 * transaction; no match gives null, and database failures surface as SQLException.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import com.quasavio.kanaha.datacentermodel.Server;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads servers.
 */
public interface ServerDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the server with that name, or null
     */
    Server findByName(Connection conn, String name) throws SQLException;
}
