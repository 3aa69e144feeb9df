package com.quasavio.kanaha.datacentermodel.dao;


import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads which client protocols can talk to a host protocol.
 */
public interface CompatibleAppProtocolDAO {

    /**
     * Interface fields are implicitly public static final. The finder returns a raw Collection
     * whose elements are CompatibleAppProtocol, cast on use.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the CompatibleAppProtocol of every client protocol compatible with the host protocol
     */
    Collection findByHostProtocol(Connection conn, int hostAppProtocolId) throws SQLException;
}
