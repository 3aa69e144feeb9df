package com.quasavio.kanaha.datacentermodel.inprocess;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands out connections to the product's database, an H2 database whose JDBC
 * URL is the system property <code>kanaha.db.url</code> (by default a file
 * database under the working folder, shared between processes through H2's
 * AUTO_SERVER). Connections are not auto-commit: the caller commits, and
 * closing a connection rolls back what was not committed. The schema
 * (<code>schema.sql</code>) is applied when the database is new.
 */
public class ConnectionManager {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Passed unchanged to Connection.setReadOnly, so READ_ONLY must stay true and READ_WRITE
     * false.
     */
    public static final boolean READ_ONLY = true;
    public static final boolean READ_WRITE = false;

    public static final String DB_URL_PROPERTY = "kanaha.db.url";
    /**
     * The path is relative, so each process's working directory decides which database file is
     * opened.
     */
    public static final String DEFAULT_DB_URL = "jdbc:h2:./kanaha-db/kanaha;AUTO_SERVER=TRUE";

    /** the URLs whose schema was checked (the URL may change, e.g. between test classes) */
    private static final Set schemaCheckedUrls = new HashSet();

    public static Connection getConnection(boolean readOnly) {
        Connection conn = null;
        try {
            // Read on every call, so changing the property switches later connections to another
            // database.
            String url = System.getProperty(DB_URL_PROPERTY, DEFAULT_DB_URL);
            conn = DriverManager.getConnection(url, "sa", "");
            // Every DAO call on this connection joins one transaction; closeConnection rolls back
            // whatever the caller did not commit.
            conn.setAutoCommit(false);
            Statement stmt = conn.createStatement();
            try {
                // column names of the product's schema that are keywords in H2
                stmt.execute("SET NON_KEYWORDS KEY, VALUE");
                // Runs before setReadOnly because the schema script has to write.
                createSchemaIfNew(stmt, url);
            } finally {
                stmt.close();
            }
            conn.setReadOnly(readOnly);
            return conn;
        } catch (SQLException ex) {
            // Closes the half-opened connection so a failed setup does not leak it; the
            // SQLException goes out as an unchecked KanahaSystemException.
            closeConnection(conn);
            throw new KanahaSystemException(DEErrorCode.COPDEX038EpersistentStateError, ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized because the HashSet is shared by all threads, and so two threads opening the
     * same new database cannot both run schema.sql.
     */
    private static synchronized void createSchemaIfNew(Statement stmt, String url) throws SQLException {
        if (schemaCheckedUrls.contains(url)) {
            return;
        }
        // Only REQUEST is checked: when it exists, schema.sql is not run, whatever other tables
        // are missing.
        ResultSet rset = stmt.executeQuery(
            "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'REQUEST'");
        rset.next();
        if (rset.getInt(1) == 0) {
            stmt.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            // Commits only the script, since the connection is new and the caller's work has not
            // started.
            stmt.getConnection().commit();
        }
        // Recorded even when the table already existed, so each URL is checked once per JVM.
        schemaCheckedUrls.add(url);
    }

    /** Rolls back what was not committed and closes the connection; null is ignored. */
    public static void closeConnection(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            // An already closed connection is left alone; the explicit rollback discards
            // uncommitted work whatever the driver does on close.
            if (!conn.isClosed()) {
                conn.rollback();
                conn.close();
            }
        } catch (SQLException ex) {
            throw new KanahaSystemException(DEErrorCode.COPDEX038EpersistentStateError, ex.getMessage(), ex);
        }
    }
}
