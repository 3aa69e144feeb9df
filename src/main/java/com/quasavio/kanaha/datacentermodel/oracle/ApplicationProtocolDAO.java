/*
 * Reads application protocols from the app_protocol table, by id or by name. Each finder builds an
 * anonymous SqlStatementTemplate that supplies the SQL, binds the single parameter and turns a row
 * into an ApplicationProtocol through the shared newApplicationProtocol. It then asks the template
 * for a single result.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads application protocols from APP_PROTOCOL.
 */
public class ApplicationProtocolDAO implements com.quasavio.kanaha.datacentermodel.dao.ApplicationProtocolDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The column order here is the contract with newApplicationProtocol: column 1 is
     * app_protocol_id and column 2 is name.
     */
    private static final String FIELDS = "p.app_protocol_id, p.name";

    /**
     * Reads by position, so reordering FIELDS or putting another column ahead of them would
     * mismatch the columns and the setters.
     */
    private static ApplicationProtocol newApplicationProtocol(ResultSet rset) throws SQLException {
        ApplicationProtocol result = new ApplicationProtocol();
        result.setId(rset.getInt(1));
        result.setName(rset.getString(2));
        return result;
    }

    /**
     * id is final because the anonymous class reads it; the interface contract says null comes
     * back when no protocol has that id.
     */
    public ApplicationProtocol findByPrimaryKey(Connection conn, final int id) throws SQLException {
        return (ApplicationProtocol) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT " + FIELDS + " FROM app_protocol p WHERE p.app_protocol_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newApplicationProtocol(rset);
            }
        }.selectOne(false);
    }

    /**
     * Matches the name exactly as it is bound, with no trimming or case change done here.
     */
    public ApplicationProtocol findByName(Connection conn, final String name) throws SQLException {
        return (ApplicationProtocol) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT " + FIELDS + " FROM app_protocol p WHERE p.name = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, name);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newApplicationProtocol(rset);
            }
        }.selectOne(false);
    }
}
