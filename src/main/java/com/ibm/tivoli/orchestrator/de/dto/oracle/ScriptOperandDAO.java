/*
 * Maps script operands to rows of the WORKFLOW_INSTRUCTION_OPERAND table over a JDBC connection
 * that the caller supplies. Each operation builds an anonymous SqlStatementTemplate that supplies
 * the SQL and binds its parameters. It then runs the statement with update() for writes or
 * selectOne() for lookups. Inserts and updates share bindOperand, so the INSERT column list and
 * the UPDATE SET list must keep one order, with the key last. Reads share FIELDS and
 * newScriptOperand, whose column positions must agree, and the public finders pass false for the
 * for-update flag.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ScriptOperandDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.ScriptOperandDAO {
    static public final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Select list used by every query here. Its order fixes the positions newScriptOperand reads,
     * so adding or moving a column means changing both. The alias operand must appear in each FROM
     * clause that uses it.
     */
    protected static final String FIELDS =
        " operand.operand_id "
            + ",operand.instruction_id "
            + ",operand.operand_name "
            + ",operand.operand_index "
            + ",operand.source_line "
            + ",operand.source_column "
            + ",operand.clob_value";

    protected ScriptOperand newScriptOperand(final Connection conn, final ResultSet rset) throws SQLException {
        ScriptOperand newObject = new ScriptOperand();

        newObject.setId(rset.getLong(1));
        newObject.setInstructionId(rset.getLong(2));
        newObject.setName(rset.getString(3));
        newObject.setIndex(rset.getInt(4));
        newObject.setSourceLine(rset.getInt(5));
        newObject.setSourceColumn(rset.getInt(6));
        newObject.setScriptSource(SqlStatementTemplate.getClob(rset, 7));

        return newObject;
    }

    /**
     * Binds parameters 1 to 8 in the order shared by the INSERT column list and the UPDATE SET
     * clause. The key always comes last, so it lands on operand_id in the INSERT and on the WHERE
     * in the UPDATE. The id is passed separately because insert may use a newly drawn key instead
     * of the operand's own.
     */
    protected void bindOperand(final PreparedStatement stmt, final long id, final ScriptOperand value)
        throws SQLException {

        stmt.setLong(1, value.getInstructionId());
        stmt.setString(2, value.getName());
        stmt.setInt(3, value.getIndex());
        stmt.setString(4, value.getOperandType());
        stmt.setInt(5, value.getSourceLine());
        stmt.setInt(6, value.getSourceColumn());
        SqlStatementTemplate.setClob(stmt, 7, value.getScriptSource());
        stmt.setLong(8, id);
    }

    public long insert(final Connection conn, final ScriptOperand value) throws SQLException {

        // A negative id means the operand has no key yet, so one is drawn through
        // DatabaseHelper.getNextId for the sq_instruction_operand sequence. Zero or above is kept
        // as given: getId() of -1 draws a new key, while 42 inserts with key 42.
        final long id = (value.getId() >= 0) ? value.getId() : DatabaseHelper.getNextId(conn, "sq_instruction_operand");
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " INSERT INTO WORKFLOW_INSTRUCTION_OPERAND ("
                    + "    instruction_id,"
                    + "    operand_name,"
                    + "    operand_index,"
                    + "    operand_type,"
                    + "    source_line,"
                    + "    source_column,"
                    + "    clob_value,"
                    + "    operand_id"
                    + " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindOperand(stmt, id, value);
            }
        }.update();

        // The key used is returned, but the passed operand's id field is not set here, so a caller
        // that needs the new key must keep this value.
        return id;
    }

    public void update(final Connection conn, final ScriptOperand value) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " UPDATE WORKFLOW_INSTRUCTION_OPERAND SET"
                    + "    instruction_id = ?,"
                    + "    operand_name = ?,"
                    + "    operand_index = ?,"
                    + "    operand_type = ?,"
                    + "    source_line = ?,"
                    + "    source_column = ?,"
                    + "    clob_value = ?"
                    + " WHERE "
                    + "    operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The operand's current id feeds the WHERE, so the row rewritten is the one with
                // that key. Every other listed column, instruction_id included, is overwritten
                // from the object.
                bindOperand(stmt, value.getId(), value);
            }
        }.update();
    }

    public void delete(final Connection conn, final long id) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM WORKFLOW_INSTRUCTION_OPERAND WHERE"
                    + "    operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }
        }.update();
    }

    /**
     * Private variant that carries the for-update flag through to selectOne. The anonymous
     * template turns the matching row into an operand through newScriptOperand.
     */
    private ScriptOperand findByPrimaryKey(
        final Connection conn,
        final boolean forUpdate,
        final long id)
        throws java.sql.SQLException {

        return (ScriptOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM" + "    WORKFLOW_INSTRUCTION_OPERAND operand WHERE" + "    operand.operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newScriptOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public ScriptOperand findByPrimaryKey(final Connection conn, final long id) throws SQLException {
        return this.findByPrimaryKey(conn, false, id);
    }

    /**
     * Finds an operand by its instruction and its name together, reading a single row through
     * selectOne.
     */
    private ScriptOperand findByInstructionIdAndName(
        final Connection conn,
        final boolean forUpdate,
        final long instructionId,
        final String name)
        throws SQLException {

        return (ScriptOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    WORKFLOW_INSTRUCTION_OPERAND operand WHERE"
                    + "    operand.instruction_id = ?"
                    + "    AND operand.operand_name = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, instructionId);
                stmt.setString(2, name);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newScriptOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public ScriptOperand findByInstructionIdAndName(
        final Connection conn,
        final long instructionId,
        final String name)
        throws SQLException {

        return this.findByInstructionIdAndName(conn, false, instructionId, name);
    }
}
