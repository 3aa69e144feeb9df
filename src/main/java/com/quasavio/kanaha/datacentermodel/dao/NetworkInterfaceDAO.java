package com.quasavio.kanaha.datacentermodel.dao;


import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the network interfaces of managed systems.
 */
public interface NetworkInterfaceDAO {

    /**
     * Interface fields are implicitly public static final. Both finders return raw Collections of
     * NetworkInterface objects, which callers cast.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the NetworkInterface objects of the system that belong to no NIC
     */
    Collection findBySystemIdWithNullNic(Connection conn, int systemId) throws SQLException;

    /**
     * @return the managed NetworkInterface objects of the system (the spelling is the callers')
     */
    Collection findAccassibleBySystemId(Connection conn, int systemId) throws SQLException;
}
