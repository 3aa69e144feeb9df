package com.quasavio.kanaha.datacentermodel.util;

import com.quasavio.kanaha.util.exception.IntegrityConstraintException;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one SQL statement on a connection: a subclass gives the SQL, binds its
 * parameters and turns each row into an object. The statement and the result
 * set are always closed; the connection is left to the caller.
 */
public abstract class SqlStatementTemplate {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private final Connection connection;

    public SqlStatementTemplate(Connection connection) {
        this.connection = connection;
    }

    protected abstract String getSql();

    /**
     * The default binds nothing, for SQL without placeholders.
     */
    protected void bindParams(PreparedStatement stmt) throws SQLException {
    }

    /** The object of the current row; by default its first column. */
    protected Object getValueObject(ResultSet rset) throws SQLException {
        // Gives the driver's Java object for that column, or null for SQL NULL.
        return rset.getObject(1);
    }

    /**
     * Runs an insert, update or delete.
     *
     * @return the number of rows changed
     * @throws IntegrityConstraintException when the statement breaks a constraint
     */
    public int update() throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(getSql());
        try {
            bindParams(stmt);
            return stmt.executeUpdate();
        } catch (SQLException ex) {
            // SQLState class 23 is the standard class for integrity constraint violations (unique,
            // foreign key, not null, check); only those are wrapped, anything else is rethrown
            // unchanged.
            if (ex.getSQLState() != null && ex.getSQLState().startsWith("23")) {
                throw new IntegrityConstraintException(ex);
            }
            throw ex;
        } finally {
            stmt.close();
        }
    }

    /** The object of the first row, or null when there is no row. */
    public Object selectOne(boolean forUpdate) throws SQLException {
        // maxRows 1 makes the driver return one row at most, so a second matching row is never
        // read or reported.
        List result = select(forUpdate, 1);
        return result.isEmpty() ? null : result.get(0);
    }

    /** The objects of all rows, in a list that the caller may change. */
    public List select(boolean forUpdate) throws SQLException {
        return select(forUpdate, 0);
    }

    private List select(boolean forUpdate, int maxRows) throws SQLException {
        // FOR UPDATE is appended to the text, so getSql must return a plain SELECT it can follow.
        PreparedStatement stmt = connection.prepareStatement(forUpdate ? getSql() + " FOR UPDATE" : getSql());
        try {
            // In JDBC 0 means no limit.
            stmt.setMaxRows(maxRows);
            bindParams(stmt);
            ResultSet rset = stmt.executeQuery();
            List result = new ArrayList();
            while (rset.next()) {
                result.add(getValueObject(rset));
            }
            // The statement's close in finally also closes the result set when reading fails; this
            // close covers the normal path.
            rset.close();
            return result;
        } finally {
            stmt.close();
        }
    }

    public static Long getLong(ResultSet rset, int column) throws SQLException {
        long value = rset.getLong(column);
        // wasNull has to be asked right after getLong: SQL NULL gives null here instead of 0.
        return rset.wasNull() ? null : new Long(value);
    }

    public static void setLong(PreparedStatement stmt, int column, Long value) throws SQLException {
        if (value == null) {
            stmt.setNull(column, Types.BIGINT);
        } else {
            stmt.setLong(column, value.longValue());
        }
    }

    public static Integer getInteger(ResultSet rset, int column) throws SQLException {
        int value = rset.getInt(column);
        // SQL NULL gives null instead of 0.
        return rset.wasNull() ? null : new Integer(value);
    }

    public static void setInteger(PreparedStatement stmt, int column, Integer value) throws SQLException {
        if (value == null) {
            stmt.setNull(column, Types.INTEGER);
        } else {
            stmt.setInt(column, value.intValue());
        }
    }

    /** Booleans are stored as 'Y' or 'N'. */
    public static boolean getBoolean(ResultSet rset, int column) throws SQLException {
        // Any other value, NULL included, reads as false.
        return "Y".equals(rset.getString(column));
    }

    public static void setBoolean(PreparedStatement stmt, int column, boolean value) throws SQLException {
        stmt.setString(column, value ? "Y" : "N");
    }

    public static String getClob(ResultSet rset, int column) throws SQLException {
        Clob clob = rset.getClob(column);
        // Reads the whole CLOB; positions start at 1, and the length is cast to int.
        return clob == null ? null : clob.getSubString(1, (int) clob.length());
    }

    public static void setClob(PreparedStatement stmt, int column, String value) throws SQLException {
        if (value == null) {
            stmt.setNull(column, Types.CLOB);
        } else {
            stmt.setString(column, value);
        }
    }

    public static void setDate(PreparedStatement stmt, int column, java.util.Date value) throws SQLException {
        if (value == null) {
            stmt.setNull(column, Types.TIMESTAMP);
        } else {
            // Bound through its millisecond value as a TIMESTAMP, so the time of day is kept.
            stmt.setTimestamp(column, new Timestamp(value.getTime()));
        }
    }
}
