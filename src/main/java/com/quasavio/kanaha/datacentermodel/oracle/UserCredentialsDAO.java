/*
 * Lists the credentials of one protocol end point from user_credentials. SqlStatementTemplate runs
 * the query, and newUserCredentials maps each row.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the credentials of service access points from USER_CREDENTIALS.
 */
public class UserCredentialsDAO implements com.quasavio.kanaha.datacentermodel.dao.UserCredentialsDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * newUserCredentials reads these by position: credentials_id, then search_key as a string,
     * then credentials_type_id.
     */
    private static final String FIELDS = "c.credentials_id, c.search_key, c.credentials_type_id";

    private static UserCredentials newUserCredentials(ResultSet rset) throws SQLException {
        UserCredentials result = new UserCredentials();
        // getInt yields 0 for a SQL NULL, so a null id or type id reads as 0 here.
        result.setId(rset.getInt(1));
        result.setSearchKey(rset.getString(2));
        result.setCredentialsTypeId(rset.getInt(3));
        return result;
    }

    /**
     * Returns an empty list when the end point has no credentials. Rows come ordered by
     * credentials_id, in a new ArrayList the caller may change.
     */
    public Collection findByProtocolEndPoint(Connection conn, final int protocolEndPointId) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT " + FIELDS + " FROM user_credentials c WHERE c.sap_id = ? ORDER BY c.credentials_id";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, protocolEndPointId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newUserCredentials(rset);
            }
        }.select(false);
    }
}
