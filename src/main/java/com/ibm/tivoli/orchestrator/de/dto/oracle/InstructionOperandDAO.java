/*
 * Reads and deletes rows of the WORKFLOW_INSTRUCTION_OPERAND table, turning each row into an
 * InstructionOperand. Each query is an anonymous SqlStatementTemplate that supplies its SQL text
 * and binds its parameters. For selects, it also maps each row through newInstructionOperand,
 * which reads columns by position in the order FIELDS lists them. Both public finders delegate to
 * private variants and always pass forUpdate as false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class InstructionOperandDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.InstructionOperandDAO {
    static public final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    /**
     * Column list shared by both SELECTs here. Its order fixes the positions newInstructionOperand
     * reads, so a column added or moved here must be matched there.
     */
    protected static final String FIELDS =
          " operand.operand_id "
        + ",operand.instruction_id "
        + ",operand.operand_name "
        + ",operand.operand_index "
        + ",operand.operand_type "
        + ",operand.source_line "
        + ",operand.source_column";
  
    /**
     * Builds one operand from the current row by column index, starting at 1 as JDBC counts. The
     * order is id, instruction id, name, index, type, source line, source column. Under JDBC
     * getLong/getInt rules, a SQL NULL in a numeric column comes back as 0.
     */
    protected InstructionOperand newInstructionOperand(final Connection conn, final ResultSet rset)
        throws SQLException
    {
        final InstructionOperand newObject = new InstructionOperand(); int colIdx = 1;

        newObject.setId(rset.getLong(colIdx++));
        newObject.setInstructionId(rset.getLong(colIdx++));
        newObject.setName(rset.getString(colIdx++));
        newObject.setIndex(rset.getInt(colIdx++));
        newObject.setOperandType(rset.getString(colIdx++));
        newObject.setSourceLine(rset.getInt(colIdx++));
        newObject.setSourceColumn(rset.getInt(colIdx++));
        return newObject;
    }

    /**
     * Removes the row with this operand_id. The filter does not look at operand_type, so it
     * removes an operand of any type.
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
     * Fetches the single row whose operand_id matches, handing forUpdate on to selectOne.
     */
    private InstructionOperand findByPrimaryKey(final Connection conn, boolean forUpdate, final long operand_id)
        throws SQLException
    {
        return (InstructionOperand) new SqlStatementTemplate(conn) {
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
                return newInstructionOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public InstructionOperand findByPrimaryKey(final Connection conn,final long operand_id)
        throws SQLException
    {
        return findByPrimaryKey(conn,false,operand_id);
    }
    
    /**
     * Returns every operand of one instruction as a Collection of InstructionOperand, sorted by
     * operand_index. For example, rows stored with indexes 2, 0, 1 come back in the order 0, 1, 2.
     */
    private Collection findByInstructionId(final Connection conn, boolean forUpdate, final long instruction_id)
        throws SQLException
    {
        return new SqlStatementTemplate(conn) {
            protected String getSql()
            {
                return
                    " SELECT" + FIELDS
                  + " FROM    WORKFLOW_INSTRUCTION_OPERAND operand"
                  + " WHERE    operand.instruction_id = ?"
                  + " ORDER BY operand.operand_index";
            }
            protected void bindParams(PreparedStatement stmt)throws SQLException
            {
                stmt.setLong(1, instruction_id);
            }
            protected Object getValueObject(ResultSet rset)throws SQLException
            {
                return newInstructionOperand(conn, rset);
            }
        }.select(forUpdate);
    }

    /**
     * Entry point that delegates with forUpdate set to false.
     */
    public Collection findByInstructionId(final Connection conn,final long instruction_id)
        throws SQLException
    {
        return findByInstructionId(conn,false,instruction_id);
    }
    
}
