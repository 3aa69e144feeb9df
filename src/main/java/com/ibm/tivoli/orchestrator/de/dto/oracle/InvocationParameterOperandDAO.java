/*
 * Maps invocation-parameter operands to and from rows of WORKFLOW_INSTRUCTION_OPERAND over JDBC,
 * implementing the shared DAO interface. Every statement is an anonymous SqlStatementTemplate that
 * supplies its SQL and binds its parameters, then runs through update(), select() or selectOne().
 * Writes share bindOperand, whose nine-parameter order matches both the INSERT column list and the
 * UPDATE SET list plus its WHERE key. Reads share FIELDS and newInvocationParameterOperand, whose
 * column positions must line up. Each public finder delegates to a private overload with forUpdate
 * fixed to false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Keeps no per-call state; each method works only on the Connection passed in, so transaction
 * scope rests with the caller.
 */
public class InvocationParameterOperandDAO
    implements com.ibm.tivoli.orchestrator.de.dto.dao.InvocationParameterOperandDAO
{

    public static final String IBM_COPYRIGHT = ""
      + "Licensed Materials - Property of IBM" + "\n"
      + "5724-F75" + "\n"
      + "(C) Copyright IBM Corp.  2003, 2004" + "\n"
      + "All Rights Reserved" + "\n"
      + "US Government Users Restricted Rights -Use, duplication or "  + "\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // The list of fields that must be used for forming any select command
    protected static final String FIELDS = 
            " operand.operand_id " +
            ",operand.instruction_id " +
            ",operand.operand_name " +
            ",operand.operand_index " +
            ",operand.source_line " +
            ",operand.source_column " +
            ",operand.name_value " +
            ",operand.string_value";

    /**
     * Reads the current row by position, so indexes 1 to 8 rely on the column order in FIELDS.
     * Because operand_type is not in FIELDS, the returned object gets no operand type from here.
     * The conn argument is not used in this body.
     */
    protected InvocationParameterOperand
    newInvocationParameterOperand (
        Connection conn, ResultSet rset) throws SQLException
    {
        InvocationParameterOperand newObject = new InvocationParameterOperand();
        newObject.setId(rset.getLong(1));
        newObject.setInstructionId(rset.getLong(2));
        newObject.setName(rset.getString(3));
        newObject.setIndex(rset.getInt(4));
        newObject.setSourceLine(rset.getInt(5));
        newObject.setSourceColumn(rset.getInt(6));
        newObject.setLocalName(rset.getString(7));
        newObject.setExpression(rset.getString(8));
        return newObject;
    }

    /**
     * Binds nine parameters in a fixed order: eight value columns, then the key last. For the
     * INSERT, parameter 4 is operand_type and 9 is operand_id. For the UPDATE, 4 is operand_type
     * and 9 fills the WHERE operand_id. One binder serves both statements only while both SQL
     * lists keep this order.
     */
    protected void bindOperand(
        PreparedStatement stmt,
        long id,
        final InvocationParameterOperand
        value)
            throws SQLException
    {
        int col = 1;
        stmt.setLong(col++, value.getInstructionId());
        stmt.setString(col++, value.getName());
        stmt.setInt(col++, value.getIndex());
        // Operand type is written here but never selected back through FIELDS.
        stmt.setString(col++, value.getOperandType());
        stmt.setInt(col++, value.getSourceLine());
        stmt.setInt(col++, value.getSourceColumn());
        stmt.setString(col++, value.getLocalName());
        stmt.setString(col++, value.getExpression());
        // The key goes last to match operand_id at the end of the INSERT column list and in the
        // UPDATE's WHERE clause.
        stmt.setLong(col++, id);
    }

    public long insert(
        Connection conn,
        final InvocationParameterOperand
        value)
            throws SQLException
    {
        // A non-negative id is kept as given, so 0 or 42 is inserted as is. A negative id such as
        // -1 draws the next value from the sq_instruction_operand sequence instead.
        final long id = (value.getId() >= 0)
            ? value.getId()
            : DatabaseHelper.getNextId(conn, "sq_instruction_operand");

        // The anonymous template closes over id and value, which is why both are final.
        new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                return
                    " INSERT INTO WORKFLOW_INSTRUCTION_OPERAND (" +
                    "    instruction_id," +
                    "    operand_name," +
                    "    operand_index," +
                    "    operand_type," +
                    "    source_line," +
                    "    source_column," +
                    "    name_value," +
                    "    string_value," +
                    "    operand_id" +
                    " ) VALUES (" +
                    " ?, ?, ?, ?," +
                    " ?, ?, ?, ?," +
                    " ? )";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                bindOperand(stmt, id, value);
            }
        }.update();

        // The chosen key is only returned; value is not given it in this method, so a caller that
        // needs the generated key must take it from here.
        return id;
    }

    public void update(
        Connection conn,
        final InvocationParameterOperand
        value)
            throws SQLException
    {
        // Every column except the key is overwritten, including instruction_id, so value must be
        // fully populated, not only the changed fields.
        new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                return
                    " UPDATE WORKFLOW_INSTRUCTION_OPERAND SET" +
                    "    instruction_id = ?," +
                    "    operand_name = ?," +
                    "    operand_index = ?," +
                    "    operand_type = ?," +
                    "    source_line = ?," +
                    "    source_column = ?," +
                    "    name_value = ?," +
                    "    string_value = ?" +
                    " WHERE" +
                    "     operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                // The object's own id picks the row, passed as the trailing key parameter.
                bindOperand(stmt, value.getId(), value);
            }
        }.update();
    }

    public void delete(
        Connection conn,
        final long id)
            throws SQLException
    {
        new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                return
                    " DELETE FROM WORKFLOW_INSTRUCTION_OPERAND" +
                    " WHERE" +
                    "    operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                // Removes the single row whose operand_id equals id; no operand_type check is
                // applied.
                stmt.setLong(1, id);
            }
        }.update();
    }

    private InvocationParameterOperand
    findByPrimaryKey(
        final Connection conn,
        boolean forUpdate,
        final long id)
            throws SQLException
    {
        // forUpdate is handed straight to selectOne, and getValueObject turns the matched row into
        // an operand through the shared mapper.
        return (InvocationParameterOperand)
        new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                return
                    " SELECT" + FIELDS +
                    " FROM" +
                    "    WORKFLOW_INSTRUCTION_OPERAND operand" +
                    " WHERE" +
                    "    operand.operand_id = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setLong(1, id);
            }

            protected Object getValueObject(ResultSet rset)
                throws SQLException
            {
                return newInvocationParameterOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public InvocationParameterOperand
    findByPrimaryKey(
        Connection conn,
        final long id)
            throws SQLException
    {
        // Public lookups always read without forUpdate.
        return findByPrimaryKey(conn, false, id);
    }

    private Collection
    findByInstructionId(
        final Connection conn,
        boolean forUpdate,
        final long instructionId)
            throws SQLException
    {
        return new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                // Only rows typed 'invocation-parameter' are returned, in ascending operand_index,
                // so the collection follows the stored parameter order.
                return
                    " SELECT" + FIELDS +
                    " FROM" +
                    "    WORKFLOW_INSTRUCTION_OPERAND operand" +
                    " WHERE" +
                    "    operand.instruction_id = ?" +
                    "    AND operand.operand_type = 'invocation-parameter'" +
                    " ORDER BY operand.operand_index";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setLong(1, instructionId);
            }

            protected Object getValueObject(ResultSet rset)
                throws SQLException
            {
                return newInvocationParameterOperand(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection
    findByInstructionId(
        Connection conn,
        final long instructionId)
            throws SQLException
    {
        // Delegates with forUpdate set to false.
        return findByInstructionId(conn, false, instructionId);
    }

    private InvocationParameterOperand
    findByInstructionIdAndName(
        final Connection conn,
        boolean forUpdate,
        final long instructionId,
        final String name)
            throws SQLException
    {
        return (InvocationParameterOperand)
        new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                // Unlike findByInstructionId there is no operand_type filter, so any operand of
                // this instruction with the given name matches. The result goes through selectOne
                // rather than select.
                return
                    " SELECT" + FIELDS +
                    " FROM" +
                    "    WORKFLOW_INSTRUCTION_OPERAND operand" +
                    " WHERE" +
                    "    operand.instruction_id = ?" +
                    "    AND operand.operand_name = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setLong(1, instructionId);
                // The name is bound as a string to match operand_name exactly.
                stmt.setString(2, name);
            }

            protected Object getValueObject(ResultSet rset)
                throws SQLException
            {
                return newInvocationParameterOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public InvocationParameterOperand
    findByInstructionIdAndName(
        Connection conn,
        final long instructionId,
        final String name)
            throws SQLException
    {
        // Delegates with forUpdate set to false.
        return findByInstructionIdAndName(conn, false, instructionId, name);
    }

    private Collection
    findManyByInstructionIdAndName(
        final Connection conn,
        boolean forUpdate,
        final long instructionId,
        final String name)
            throws SQLException
    {
        return new SqlStatementTemplate(conn)
        {
            protected String getSql()
            {
                // Same match as findByInstructionIdAndName, still without an operand_type filter,
                // but every matching row is returned, ordered by operand_index, for a name that
                // occurs more than once.
                return
                    " SELECT" + FIELDS +
                    " FROM" +
                    "    WORKFLOW_INSTRUCTION_OPERAND operand" +
                    " WHERE" +
                    "    operand.instruction_id = ?" +
                    "    AND operand.operand_name = ?" +
                    " ORDER BY operand.operand_index";
            }

            protected void bindParams(PreparedStatement stmt)
                throws SQLException
            {
                stmt.setLong(1, instructionId);
                stmt.setString(2, name);
            }

            protected Object getValueObject(ResultSet rset)
                throws SQLException
            {
                return newInvocationParameterOperand(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection
    findManyByInstructionIdAndName(
        Connection conn,
        final long instructionId,
        final String name)
            throws SQLException
    {
        // Delegates with forUpdate set to false.
        return findManyByInstructionIdAndName(
            conn, false, instructionId, name);
    }

}
