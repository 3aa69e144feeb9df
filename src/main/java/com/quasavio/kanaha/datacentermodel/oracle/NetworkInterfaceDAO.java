/*
 * Reads the IP addresses of a system's network interfaces from network_interface. Both public
 * finders delegate to findBySystemId, which appends a fixed filter to the same query, binds the
 * system id to server_id and maps each row to a NetworkInterface.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the network interfaces of managed systems (NETWORK_INTERFACE).
 */
public class NetworkInterfaceDAO implements com.quasavio.kanaha.datacentermodel.dao.NetworkInterfaceDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public Collection findBySystemIdWithNullNic(Connection conn, int systemId) throws SQLException {
        return findBySystemId(conn, systemId, " AND ni.nic_id IS NULL");
    }

    public Collection findAccassibleBySystemId(Connection conn, int systemId) throws SQLException {
        return findBySystemId(conn, systemId, " AND ni.managed = 'Y'");
    }

    /**
     * condition is pasted into the SQL as it stands, so it must start with a space and AND; only
     * the two finders' fixed literals are passed here.
     */
    private Collection findBySystemId(Connection conn, final int systemId, final String condition) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                // For findAccassibleBySystemId(conn, 7) this gives WHERE ni.server_id = ? AND
                // ni.managed = 'Y' ORDER BY ni.id with 7 bound, and the interfaces come back in
                // ascending id order.
                return "SELECT ni.ip_address FROM network_interface ni WHERE ni.server_id = ?" + condition
                        + " ORDER BY ni.id";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, systemId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                NetworkInterface result = new NetworkInterface();
                result.setIpaddress(rset.getString(1));
                return result;
            }
        }.select(false);
    }
}
