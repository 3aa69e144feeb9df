/*
 * Loads protocol end points from the sap table through SqlStatementTemplate. Each finder gives its
 * SQL and parameter binding in an anonymous subclass, and newProtocolEndPoint turns each row into
 * an object. Both queries select the FIELDS columns, so the positions newProtocolEndPoint reads
 * depend on that order.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads service access points from SAP.
 */
public class ProtocolEndPointDAO implements com.quasavio.kanaha.datacentermodel.dao.ProtocolEndPointDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * newProtocolEndPoint reads these by position 1 to 4, so adding or reordering a column here
     * needs the same change there.
     */
    private static final String FIELDS = "sap.sap_id, sap.managed_system_id, sap.app_protocol_id, sap.port";

    private static ProtocolEndPoint newProtocolEndPoint(ResultSet rset) throws SQLException {
        ProtocolEndPoint result = new ProtocolEndPoint();
        result.setId(rset.getInt(1));
        result.setManagedSystemId(rset.getInt(2));
        result.setAppProtocolId(rset.getInt(3));
        result.setPort(rset.getInt(4));
        return result;
    }

    /**
     * Returns null when no row has this sap_id. selectOne limits the query to one row, and false
     * means no FOR UPDATE is appended.
     */
    public ProtocolEndPoint findById(Connection conn, final int id) throws SQLException {
        return (ProtocolEndPoint) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT " + FIELDS + " FROM sap WHERE sap.sap_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newProtocolEndPoint(rset);
            }
        }.selectOne(false);
    }

    public Collection findByManagedSystemAppProtocolHost(Connection conn, final Integer managedSystemId, final int appProtocolId, final boolean host) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                // ORDER BY sap_id gives the list a fixed order across calls.
                return "SELECT " + FIELDS + " FROM sap WHERE sap.managed_system_id = ? AND sap.app_protocol_id = ? AND sap.host_b = ? ORDER BY sap.sap_id";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // A null managedSystemId is bound as SQL NULL, which an = comparison never
                // matches, so such a call returns an empty list.
                setInteger(stmt, 1, managedSystemId);
                stmt.setInt(2, appProtocolId);
                // host_b holds 'Y' or 'N'. setBoolean binds true as 'Y' and false as 'N'.
                setBoolean(stmt, 3, host);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newProtocolEndPoint(rset);
            }
        }.select(false);
    }
}
