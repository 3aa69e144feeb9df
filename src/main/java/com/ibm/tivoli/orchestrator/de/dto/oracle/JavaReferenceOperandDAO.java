/*
 * Maps Java reference operands to rows of WORKFLOW_INSTRUCTION_OPERAND, covering insert, update,
 * delete and three lookups. Each operation builds an anonymous SqlStatementTemplate on the
 * caller's connection. That template supplies the SQL text and binds the parameters, and for
 * queries it turns each row into a JavaReferenceOperand through newJavaReferenceOperand. Insert
 * and update share bindOperand, so both statements list their columns in the same order with
 * operand_id last. Each lookup has a private form that takes a forUpdate flag and a public form
 * that always passes false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class JavaReferenceOperandDAO implements
        com.ibm.tivoli.orchestrator.de.dto.dao.JavaReferenceOperandDAO {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    /**
     * Column list shared by every SELECT here; it starts with a space so it can follow the SELECT
     * keyword directly. Its order fixes the positions read in newJavaReferenceOperand, so adding
     * or moving a column means changing both places. operand_type is not in the list, so
     * newJavaReferenceOperand never sets an operand type from the row.
     */
    protected static final String FIELDS = " "
            + "operand.operand_id "
            + ",operand.instruction_id "
            + ",operand.operand_name "
            + ",operand.operand_index "
            + ",operand.source_line "
            + ",operand.source_column "
            + ",operand.name_value";
    
    /**
     * Builds one operand from the row the cursor is on, reading columns by position in FIELDS
     * order; column 7, name_value, becomes the Java name.
     */
    protected JavaReferenceOperand newJavaReferenceOperand(Connection conn,
            ResultSet rset) throws SQLException {
        JavaReferenceOperand newObject = new JavaReferenceOperand();
        newObject.setId(rset.getLong(1));
        newObject.setInstructionId(rset.getLong(2));
        newObject.setName(rset.getString(3));
        newObject.setIndex(rset.getInt(4));
        newObject.setSourceLine(rset.getInt(5));
        newObject.setSourceColumn(rset.getInt(6));
        newObject.setJavaName(rset.getString(7));
        return newObject;
    }
    
    /**
     * Binds the eight placeholders shared by the INSERT and UPDATE statements: seven data columns
     * from instruction_id through name_value, then the key in slot 8. The key comes in as a
     * separate argument because insert may use a newly drawn sequence value rather than
     * value.getId().
     */
    protected void bindOperand(PreparedStatement stmt, final long id,
            final JavaReferenceOperand value) throws SQLException {
        stmt.setLong(1, value.getInstructionId());
        stmt.setString(2, value.getName());
        stmt.setInt(3, value.getIndex());
        stmt.setString(4, value.getOperandType());
        stmt.setInt(5, value.getSourceLine());
        stmt.setInt(6, value.getSourceColumn());
        stmt.setString(7, value.getJavaName());
        stmt.setLong(8, id);
    }
    
    public long insert(Connection conn, final JavaReferenceOperand value)
            throws SQLException {
        // A non-negative id on the object is kept as given, so 0 counts as a real key. A negative
        // one, such as -1, draws the next value from the sq_instruction_operand sequence instead.
        // The chosen id is returned but not written back onto value, so callers must take it from
        // the return value.
        final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper
                .getNextId(conn, "sq_instruction_operand");
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                // operand_id is listed last so this column order matches bindOperand, which binds
                // the key at slot 8.
                return " INSERT INTO WORKFLOW_INSTRUCTION_OPERAND "
                        + "( "
                        + "   instruction_id, "
                        + "   operand_name, "
                        + "   operand_index, "
                        + "   operand_type, "
                        + "   source_line, "
                        + "   source_column, "
                        + "   name_value, "
                        + "   operand_id "
                        + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindOperand(stmt, id, value);
            }
        }.update();
        return id;
    }
    
    /**
     * Rewrites every stored column of the row whose operand_id equals value.getId(); the key
     * itself is not changed. The WHERE placeholder takes slot 8 from bindOperand.
     */
    public void update(Connection conn, final JavaReferenceOperand value)
            throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " UPDATE WORKFLOW_INSTRUCTION_OPERAND SET "
                        + "   instruction_id = ?, "
                        + "   operand_name = ?, "
                        + "   operand_index = ?, "
                        + "   operand_type = ?, "
                        + "   source_line = ?, "
                        + "   source_column = ?, "
                        + "   name_value = ? "
                        + "WHERE  "
                        + "   operand_id = ?";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindOperand(stmt, value.getId(), value);
            }
        }.update();
    }
    
    /**
     * Removes the row by operand_id alone, with no check on operand_type.
     */
    public void delete(Connection conn, final long id) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM WORKFLOW_INSTRUCTION_OPERAND WHERE "
                        + "   operand_id = ?";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }
        }.update();
    }
    
    /**
     * Matches name_value exactly and has no operand_type filter, so rows of any operand type with
     * that value come back, each mapped as a JavaReferenceOperand.
     */
    private Collection findByJavaName(final Connection conn,
            boolean forUpdate, final String javaName) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   WORKFLOW_INSTRUCTION_OPERAND operand "
                        + "WHERE "
                        + "   operand.name_value = ?";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, javaName);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaReferenceOperand(conn, rset);
            }
        }.select(forUpdate);
    }
    
    /**
     * The public lookups always pass forUpdate as false; the private forms keep the flag that is
     * handed to the template's select call.
     */
    public Collection findByJavaName(Connection conn,
            String javaName) throws SQLException {
        return findByJavaName(conn, false, javaName);
    }
    
    /**
     * Looks up a single row by its operand_id key, with no operand_type filter, and casts the
     * template's result to JavaReferenceOperand.
     */
    private JavaReferenceOperand findByPrimaryKey(final Connection conn,
            boolean forUpdate, final long id) throws SQLException {
        return (JavaReferenceOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   WORKFLOW_INSTRUCTION_OPERAND operand "
                        + "WHERE "
                        + "   operand.operand_id = ?";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, id);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaReferenceOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }
    
    public JavaReferenceOperand findByPrimaryKey(Connection conn, long id)
            throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }
    
    private JavaReferenceOperand findByInstructionId(final Connection conn,
            boolean forUpdate, final long instructionId) throws SQLException {
        return (JavaReferenceOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   WORKFLOW_INSTRUCTION_OPERAND operand "
                        + "WHERE "
                        + "   operand.instruction_id = ? "
                        + "   AND operand.operand_type = "
                        + "'java-reference'";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, instructionId);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaReferenceOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }
    
    public JavaReferenceOperand findByInstructionId(Connection conn,
            long instructionId) throws SQLException {
        return findByInstructionId(conn, false, instructionId);
    }
}
