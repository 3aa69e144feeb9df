package com.quasavio.kanaha.datacentermodel.dao;

import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads application protocols.
 */
public interface ApplicationProtocolDAO {

    /**
     * Both finders return null, not an exception, when nothing matches, so callers check the
     * result before use.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the protocol, or null
     */
    ApplicationProtocol findByPrimaryKey(Connection conn, int id) throws SQLException;

    /**
     * @return the protocol with that name, or null
     */
    ApplicationProtocol findByName(Connection conn, String name) throws SQLException;
}
