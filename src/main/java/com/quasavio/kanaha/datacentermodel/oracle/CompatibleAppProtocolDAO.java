/*
 * Lists from compatible_app_protocol the client protocols that can talk to one host protocol, as
 * CompatibleAppProtocol objects holding only the client protocol id. An anonymous
 * SqlStatementTemplate supplies the query, binds the host id and maps each row. Its select call
 * returns the collection.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.CompatibleAppProtocol;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads from COMPATIBLE_APP_PROTOCOL the client protocols that can talk to a host protocol.
 */
public class CompatibleAppProtocolDAO implements com.quasavio.kanaha.datacentermodel.dao.CompatibleAppProtocolDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Only the client protocol id is read, at position 1; the host id serves as the filter and is
     * not copied back.
     */
    private static final String FIELDS = "c.client_app_protocol_id";

    private static CompatibleAppProtocol newCompatibleAppProtocol(ResultSet rset) throws SQLException {
        CompatibleAppProtocol result = new CompatibleAppProtocol();
        result.setClientAppProtocolID(rset.getInt(1));
        return result;
    }

    public Collection findByHostProtocol(Connection conn, final int hostAppProtocolId) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                // Sorted by client id, so host 3 with clients 9 and 4 yields 4 and then 9.
                return "SELECT " + FIELDS + " FROM compatible_app_protocol c WHERE c.host_app_protocol_id = ? ORDER BY c.client_app_protocol_id";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, hostAppProtocolId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newCompatibleAppProtocol(rset);
            }
        }.select(false);
    }
}
