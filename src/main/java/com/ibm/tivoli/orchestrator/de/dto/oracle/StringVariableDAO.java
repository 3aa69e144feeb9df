/*
 * Maps the string variables of a stack frame to rows of LOCAL_VARIABLE over a JDBC connection that
 * the caller supplies. Every operation is an anonymous SqlStatementTemplate that supplies the SQL
 * and binds the parameters. Writes run through update(), single-row lookups through selectOne(),
 * and multi-row lookups through select(). select() returns a raw Collection of StringVariable
 * objects built by newStringVariable. Inserts and updates share bindVariable, so the INSERT column
 * list and the UPDATE SET list keep one order with the key last, and all reads depend on the
 * column order in FIELDS.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class StringVariableDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.StringVariableDAO {
    static public final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Select list shared by every query. newStringVariable reads it by position, so the two must
     * change together, and each FROM clause must alias LOCAL_VARIABLE as variable.
     */
    protected static final String FIELDS =
        " variable.local_variable_id "
            + ",variable.variable_name "
            + ",variable.stack_frame_id "
            + ",variable.string_value "
            + ",variable.is_internal "
            + ",variable.is_encrypted "
            + ",variable.variable_index";

    /**
     * Builds one variable from the current row by position, 1 to 7 in FIELDS order. Under JDBC, a
     * SQL NULL string_value gives a null Java string, while NULL numeric columns give 0. The two
     * flag columns are decoded through the template's boolean helper so they match how
     * bindVariable writes them.
     */
    protected StringVariable newStringVariable(final Connection conn, final ResultSet rset) throws SQLException {
        StringVariable newObject = new StringVariable();

        newObject.setId(rset.getLong(1));
        newObject.setName(rset.getString(2));
        newObject.setStackFrameId(rset.getLong(3));
        newObject.setValue(rset.getString(4));
        newObject.setInternal(SqlStatementTemplate.getBoolean(rset, 5));
        newObject.setEncrypted(SqlStatementTemplate.getBoolean(rset, 6));
        newObject.setIndex(rset.getInt(7));

        return newObject;
    }

    /**
     * Binds parameters 1 to 7 in the order used by both the INSERT column list and the UPDATE SET
     * clause. The key comes last, so it fills local_variable_id in the INSERT and the WHERE in the
     * UPDATE. The id is a separate argument because insert may use a freshly drawn key.
     */
    protected void bindVariable(final PreparedStatement stmt, final long id, final StringVariable value)
        throws SQLException {

        stmt.setString(1, value.getName());
        stmt.setLong(2, value.getStackFrameId());
        stmt.setString(3, value.getValue());
        // The flags are written through the template helper, and the internal flag in
        // findByStackFrameIdAndIsInternal is bound the same way, so stored values and query values
        // use one representation.
        SqlStatementTemplate.setBoolean(stmt, 4, value.isInternal());
        SqlStatementTemplate.setBoolean(stmt, 5, value.isEncrypted());
        stmt.setInt(6, value.getIndex());
        stmt.setLong(7, id);
    }

    public long insert(final Connection conn, final StringVariable value) throws SQLException {

        // A negative id means no key has been assigned yet, so a new one comes from
        // DatabaseHelper.getNextId for the sq_local_variable sequence. Any id of zero or more is
        // inserted as is; for example, -1 draws a key while 5 inserts row 5.
        final long id = (value.getId() >= 0) ? value.getId() : DatabaseHelper.getNextId(conn, "sq_local_variable");
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " INSERT INTO LOCAL_VARIABLE ("
                    + "    variable_name,"
                    + "    stack_frame_id,"
                    + "    string_value,"
                    + "    is_internal,"
                    + "    is_encrypted,"
                    + "    variable_index,"
                    + "    local_variable_id"
                    + " ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindVariable(stmt, id, value);
            }
        }.update();

        // Returns the key actually used. The variable object itself keeps whatever id it had, so
        // callers must store this result to refer to the new row.
        return id;
    }

    public void update(final Connection conn, final StringVariable value) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " UPDATE LOCAL_VARIABLE SET"
                    + "    variable_name = ?,"
                    + "    stack_frame_id = ?,"
                    + "    string_value = ?,"
                    + "    is_internal = ?,"
                    + "    is_encrypted = ?,"
                    + "    variable_index = ?"
                    + " WHERE "
                    + "    local_variable_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The variable's own id feeds the WHERE clause. All six other columns are
                // overwritten from the object, and the value is written exactly as getValue
                // returns it, whatever is_encrypted says.
                bindVariable(stmt, value.getId(), value);
            }
        }.update();
    }

    /**
     * Removes the row with this key only. Nothing else in this class removes rows, so the finders
     * see no other rows go.
     */
    public void delete(final Connection conn, final long id) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM LOCAL_VARIABLE WHERE"
                    + "    local_variable_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }
        }.update();
    }

    /**
     * Private variant that passes the for-update flag to selectOne. The public overload below
     * always uses false.
     */
    private StringVariable findByPrimaryKey(
        final Connection conn,
        final boolean forUpdate,
        final long id)
        throws java.sql.SQLException {

        return (StringVariable) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM" + "    LOCAL_VARIABLE variable WHERE" + "    variable.local_variable_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newStringVariable(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public StringVariable findByPrimaryKey(final Connection conn, final long id) throws SQLException {
        return this.findByPrimaryKey(conn, false, id);
    }

    /**
     * Returns every variable of one stack frame, internal or not. The SQL has no ORDER BY, so the
     * order of the collection is whatever the database returns, and callers needing index order
     * must sort it themselves.
     */
    private Collection findByStackFrameId(
        final Connection conn,
        final boolean forUpdate,
        final long stackFrameId)
        throws SQLException {

        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    LOCAL_VARIABLE variable WHERE"
                    + "    variable.stack_frame_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, stackFrameId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newStringVariable(conn, rset);
            }
        }.select(forUpdate);
    }

    /**
     * Public entry that reads without the for-update flag.
     */
    public Collection findByStackFrameId(final Connection conn, final long stackFrameId) throws SQLException {

        return this.findByStackFrameId(conn, false, stackFrameId);
    }

    /**
     * Narrows a frame's variables to internal ones or to user ones. A frame with both kinds needs
     * two calls, one with true and one with false, to see every row.
     */
    private Collection findByStackFrameIdAndIsInternal(
        final Connection conn,
        final boolean forUpdate,
        final long stackFrameId,
        final boolean internal)
        throws SQLException {

        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    LOCAL_VARIABLE variable WHERE"
                    + "    variable.stack_frame_id = ?"
                    + "    AND variable.is_internal = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, stackFrameId);
                SqlStatementTemplate.setBoolean(stmt, 2, internal);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newStringVariable(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByStackFrameIdAndIsInternal(
        final Connection conn,
        final long stackFrameId,
        final boolean internal)
        throws SQLException {

        return this.findByStackFrameIdAndIsInternal(conn, false, stackFrameId, internal);
    }

    /**
     * Looks up one variable by four columns together: frame, name, index and internal flag. The
     * same name may appear at several indexes, and a variable differs by its flag too, so all four
     * are needed to single out one row for selectOne.
     */
    private StringVariable findByStackFrameIdNameIndexAndIsInternal(
        final Connection conn,
        final boolean forUpdate,
        final long stackFrameId,
        final String name,
        final int index,
        final boolean internal)
        throws SQLException {

        return (StringVariable) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    LOCAL_VARIABLE variable WHERE"
                    + "    variable.stack_frame_id = ?"
                    + "    AND variable.variable_name = ?"
                    + "    AND variable.variable_index = ?"
                    + "    AND variable.is_internal = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, stackFrameId);
                stmt.setString(2, name);
                stmt.setInt(3, index);
                SqlStatementTemplate.setBoolean(stmt, 4, internal);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newStringVariable(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    /**
     * Example: frame 7, name "host", index 0 and internal false match only a row with all four
     * equal. A row for "host" at index 1, or one marked internal, is not returned.
     */
    public StringVariable findByStackFrameIdNameIndexAndIsInternal(
        final Connection conn,
        final long stackFrameId,
        final String name,
        final int index,
        final boolean internal)
        throws SQLException {

        return this.findByStackFrameIdNameIndexAndIsInternal(conn, false, stackFrameId, name, index, internal);
    }
}
