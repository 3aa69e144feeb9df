/*
 * Reads and writes string operands as rows of WORKFLOW_INSTRUCTION_OPERAND, the same table and id
 * sequence the boolean operand DAO uses. Each operation builds an anonymous SqlStatementTemplate
 * that supplies its SQL and binds parameters, then calls update() or selectOne(). newStringOperand
 * maps a row selected with FIELDS, and bindOperand fills the parameters shared by INSERT and
 * UPDATE, whose column lists share one order. The string value is stored and read unchanged in
 * string_value. Lookups do not filter on operand_type, so a matching row of any type is mapped as
 * a string operand.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StringOperandDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.StringOperandDAO {
    static public final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    /**
     * The select list newStringOperand reads by position, in this order. operand_type is not
     * selected, so it is not taken from the row when reading.
     */
    protected static final String FIELDS =
          " operand.operand_id "
        + ",operand.instruction_id "
        + ",operand.operand_name "
        + ",operand.operand_index "
        + ",operand.source_line "
        + ",operand.source_column "
        + ",operand.string_value";
  
    protected StringOperand newStringOperand(final Connection conn, final ResultSet rset)
        throws SQLException
    {
        // JDBC columns are 1-based. colIdx steps through the FIELDS columns one by one, so adding
        // a column to FIELDS means adding a read at the same position.
        final StringOperand newObject = new StringOperand(); int colIdx = 1;

        newObject.setId(rset.getLong(colIdx++));
        newObject.setInstructionId(rset.getLong(colIdx++));
        newObject.setName(rset.getString(colIdx++));
        newObject.setIndex(rset.getInt(colIdx++));
        newObject.setSourceLine(rset.getInt(colIdx++));
        newObject.setSourceColumn(rset.getInt(colIdx++));
        // The string_value column is copied as is. A SQL NULL becomes a null string value.
        newObject.setStringValue(rset.getString(colIdx++));
        return newObject;
    }
    protected void bindOperand(final PreparedStatement stmt, final long pk, final StringOperand value)throws SQLException
    {
        // Binds parameters 1 to 7 in the shared column order of INSERT and UPDATE. The key comes
        // last (8), since it fills INSERT's trailing operand_id column and UPDATE's WHERE clause.
        int colIdx = 1;
        stmt.setLong(colIdx++, value.getInstructionId());
        stmt.setString(colIdx++, value.getName());
        stmt.setInt(colIdx++, value.getIndex());
        stmt.setString(colIdx++, value.getOperandType());
        stmt.setInt(colIdx++, value.getSourceLine());
        stmt.setInt(colIdx++, value.getSourceColumn());
        stmt.setString(colIdx++, value.getStringValue());
        stmt.setLong(colIdx++, pk);
    }
    public long insert(final Connection conn, final StringOperand value)
        throws SQLException
    {
        // A non-negative id on the value is used as given, and a negative one is replaced by the
        // next sq_instruction_operand number. For example, id -1 becomes the next sequence value,
        // while id 7 stays 7. Only the returned id carries the result; value is not updated.
        final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper.getNextId(conn,"sq_instruction_operand");
        new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " INSERT INTO WORKFLOW_INSTRUCTION_OPERAND"
                  + " ("
                  + "    instruction_id,"
                  + "    operand_name,"
                  + "    operand_index,"
                  + "    operand_type,"
                  + "    source_line,"
                  + "    source_column,"
                  + "    string_value,"
                  + "    operand_id"
                  + " ) VALUES ("
                  + " ?, ?, ?, ?, ?, ?, ?, ?"
                  + " )";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                // Binds the id chosen above, not value.getId(), so a negative id never reaches the
                // table.
                bindOperand(stmt,id,value);
            }
        }.update();
        return id;
    }

    /**
     * Rewrites all other columns of the row keyed by value.getId(). operand_id itself is never
     * changed here.
     */
    public void update(final Connection conn, final StringOperand value)
        throws SQLException
    {
        new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " UPDATE WORKFLOW_INSTRUCTION_OPERAND"
                  + " SET    instruction_id = ?,"
                  + "    operand_name = ?,"
                  + "    operand_index = ?,"
                  + "    operand_type = ?,"
                  + "    source_line = ?,"
                  + "    source_column = ?,"
                  + "    string_value = ?"
                  + " WHERE     operand_id = ?";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                bindOperand(stmt,value.getId(),value);
            }
        }.update();
    }    
    /**
     * Removes the row by operand_id only, without checking that it holds a string operand.
     */
    public void delete(final Connection conn, final long operand_id)
        throws SQLException
    { 
        new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " DELETE FROM WORKFLOW_INSTRUCTION_OPERAND"
                  + " WHERE    operand_id = ?";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                stmt.setLong(1, operand_id);
            }
        }.update();
    }
    
    /**
     * Single-row lookup by key, with forUpdate handed to selectOne. The public overload passes
     * false.
     */
    private StringOperand findByPrimaryKey(final Connection conn, boolean forUpdate, final long operand_id)
        throws SQLException
    {
        return (StringOperand) new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " SELECT" + FIELDS
                  + " FROM    WORKFLOW_INSTRUCTION_OPERAND operand"
                  + " WHERE    operand.operand_id = ?";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                stmt.setLong(1, operand_id);
            }
            protected Object getValueObject(ResultSet rset)throws SQLException
            {
                return newStringOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public StringOperand findByPrimaryKey(final Connection conn,final long operand_id)
        throws SQLException
    {
        return findByPrimaryKey(conn,false,operand_id);
    }
    
    /**
     * Selects the operand named operandName of one instruction, so the pair must match at most one
     * row for selectOne.
     */
    private StringOperand findByInstructionIdAndName(final Connection conn, boolean forUpdate, final long instruction_id, final String operandName)
        throws SQLException
    {
        return (StringOperand) new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " SELECT" + FIELDS
                  + " FROM    WORKFLOW_INSTRUCTION_OPERAND operand"
                  + " WHERE    operand.instruction_id = ?"
                  + "    AND operand.operand_name = ?";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                stmt.setLong(1, instruction_id);
                stmt.setString(2, operandName);
            }
            protected Object getValueObject(ResultSet rset)throws SQLException
            {
                return newStringOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    /**
     * Non-locking entry point; forUpdate is always false.
     */
    public StringOperand findByInstructionIdAndName(final Connection conn,final long instruction_id, final String operandName)
        throws SQLException
    {
        return findByInstructionIdAndName(conn,false,instruction_id, operandName);
    }
    
}
