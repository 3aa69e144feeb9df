/*
 * Looks up a server's id by its name in the server table, with SqlStatementTemplate preparing,
 * running and closing the statement.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads servers (SERVER).
 */
public class ServerDAO implements com.quasavio.kanaha.datacentermodel.dao.ServerDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Returns null when no server has this name. If several do, selectOne keeps only the first row
     * the database returns.
     */
    public Server findByName(Connection conn, final String name) throws SQLException {
        return (Server) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT s.id FROM server s WHERE s.name = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, name);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                // Only the id is filled in, so the other Server fields stay at their defaults.
                Server result = new Server();
                result.setId(rset.getInt(1));
                return result;
            }
        }.selectOne(false);
    }
}
