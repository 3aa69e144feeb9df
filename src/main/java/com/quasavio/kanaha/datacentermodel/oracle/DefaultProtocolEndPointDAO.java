/*
 * Finds in default_sap the default service access point that a managed system uses for one device
 * operation type. It returns a DefaultProtocolEndPoint holding only the access point id. An
 * anonymous SqlStatementTemplate supplies the two-key query, binds both keys and maps the row.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the default service access points of managed systems from DEFAULT_SAP.
 */
public class DefaultProtocolEndPointDAO implements com.quasavio.kanaha.datacentermodel.dao.DefaultProtocolEndPointDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Only sap_id is read, and it lands in defaultEndPointId.
     */
    private static final String FIELDS = "d.sap_id";

    private static DefaultProtocolEndPoint newDefaultProtocolEndPoint(ResultSet rset) throws SQLException {
        DefaultProtocolEndPoint result = new DefaultProtocolEndPoint();
        result.setDefaultEndPointId(rset.getInt(1));
        return result;
    }

    public DefaultProtocolEndPoint findBySystemOperation(Connection conn, final int managedSystemId, final int deviceOperationTypeId) throws SQLException {
        return (DefaultProtocolEndPoint) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT " + FIELDS + " FROM default_sap d WHERE d.managed_system_id = ? AND d.device_operation_type_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // Order matters: placeholder 1 is managed_system_id and placeholder 2 is
                // device_operation_type_id, so system 12 and type 2 filter on managed_system_id =
                // 12 and device_operation_type_id = 2. Swapping the two calls would quietly look
                // up the wrong pair.
                stmt.setInt(1, managedSystemId);
                stmt.setInt(2, deviceOperationTypeId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDefaultProtocolEndPoint(rset);
            }
        }.selectOne(false);
    }
}
