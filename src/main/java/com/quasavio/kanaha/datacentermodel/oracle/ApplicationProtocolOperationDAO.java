/*
 * Lists from app_protocol_operation the protocols that can perform one device operation type, as
 * ApplicationProtocolOperation objects holding only the protocol id. An anonymous
 * SqlStatementTemplate supplies the query, binds the type id and maps each row. Its select call
 * returns the collection.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.ApplicationProtocolOperation;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads from APP_PROTOCOL_OPERATION which protocols perform a device operation type.
 */
public class ApplicationProtocolOperationDAO implements com.quasavio.kanaha.datacentermodel.dao.ApplicationProtocolOperationDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The single column read; newApplicationProtocolOperation takes it from position 1.
     */
    private static final String FIELDS = "o.app_protocol_id";

    private static ApplicationProtocolOperation newApplicationProtocolOperation(ResultSet rset) throws SQLException {
        ApplicationProtocolOperation result = new ApplicationProtocolOperation();
        result.setAppProtocolID(rset.getInt(1));
        return result;
    }

    public Collection findByOperationType(Connection conn, final int deviceOperationTypeId) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                // ORDER BY gives ascending protocol ids, so for type 1 with rows for protocols 5
                // and 2 the collection holds 2 and then 5.
                return "SELECT " + FIELDS + " FROM app_protocol_operation o WHERE o.device_operation_type_id = ? ORDER BY o.app_protocol_id";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, deviceOperationTypeId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newApplicationProtocolOperation(rset);
            }
        }.select(false);
    }
}
