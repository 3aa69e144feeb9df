/*
 * STAND-IN for the product's credentials manager EJB (the proxy the deployment engine used to call
 * the credentials manager session bean in the application server). This replacement does the same
 * look-ups itself, on the data center model tables USER_CREDENTIALS, PASSWORD_CREDENTIALS and
 * RSA_CREDENTIALS of the engine's own database (ConnectionManager, setting kanaha.db.url).
 * Passwords are read as stored.
 */
package com.quasavio.ejb.resource;

import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.RsaCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Finds the credentials of service access points.
 */
public class CredentialsManagerProxy {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the credentials of the service access point with that search key
     * @throws ObjectNotFoundException when the service access point has no such credentials
     */
    public UserCredentials findCredentialsBySAPAndKey(int sapId, String searchKey) throws ObjectNotFoundException {
        UserCredentials result = new UserCredentials();
        find("SELECT credentials_id, search_key, credentials_type_id FROM user_credentials WHERE sap_id = ? AND search_key = ?",
                sapId, searchKey, result, "sap id: " + sapId + ", credentials key: " + searchKey);
        return result;
    }

    /**
     * @return the user name and password credentials with that id
     * @throws ObjectNotFoundException when there are none
     */
    public PasswordCredentials findPasswordCredentials(int credentialsId) throws ObjectNotFoundException {
        PasswordCredentials result = new PasswordCredentials();
        find("SELECT c.credentials_id, c.search_key, c.credentials_type_id, p.username, p.password, p.enable_password"
                + " FROM user_credentials c, password_credentials p WHERE p.credentials_id = c.credentials_id AND c.credentials_id = ?",
                credentialsId, null, result, "password credentials id: " + credentialsId);
        return result;
    }

    /**
     * @return the RSA credentials with that id
     * @throws ObjectNotFoundException when there are none
     */
    public RsaCredentials findRsaCredentials(int credentialsId) throws ObjectNotFoundException {
        RsaCredentials result = new RsaCredentials();
        find("SELECT c.credentials_id, c.search_key, c.credentials_type_id, r.username"
                + " FROM user_credentials c, rsa_credentials r WHERE r.credentials_id = c.credentials_id AND c.credentials_id = ?",
                credentialsId, null, result, "RSA credentials id: " + credentialsId);
        return result;
    }

    // fills the credentials from the first row of the query; the columns after the first three are the subclass's
    private void find(final String sql, final int id, final String key, final UserCredentials credentials, String what)
            throws ObjectNotFoundException {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            Object found = new SqlStatementTemplate(conn) {
                protected String getSql() {
                    return sql;
                }

                protected void bindParams(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, id);
                    if (key != null) {
                        stmt.setString(2, key);
                    }
                }

                protected Object getValueObject(ResultSet rset) throws SQLException {
                    credentials.setId(rset.getInt(1));
                    credentials.setSearchKey(rset.getString(2));
                    credentials.setCredentialsTypeId(rset.getInt(3));
                    if (credentials instanceof PasswordCredentials) {
                        ((PasswordCredentials) credentials).setUsername(rset.getString(4));
                        ((PasswordCredentials) credentials).setPassword(rset.getString(5));
                        ((PasswordCredentials) credentials).setEnablePassword(rset.getString(6));
                    } else if (credentials instanceof RsaCredentials) {
                        ((RsaCredentials) credentials).setUsername(rset.getString(4));
                    }
                    return credentials;
                }
            }.selectOne(false);
            if (found == null) {
                throw new ObjectNotFoundException(ErrorCode.COPTDM085EdeCannotFindSapWithCredentialsKey, what);
            }
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
