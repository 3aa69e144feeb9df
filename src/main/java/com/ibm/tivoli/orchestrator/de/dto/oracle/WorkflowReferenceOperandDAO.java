/*
 * Maps rows of the WORKFLOW_INSTRUCTION_OPERAND table to and from WorkflowReferenceOperand objects
 * on a caller-supplied JDBC Connection. Each operation is an anonymous SqlStatementTemplate that
 * gives its SQL and parameter binding. Queries build their objects through
 * newWorkflowReferenceOperand. Inserts and updates share bindOperand, whose eight parameters end
 * with the key so that one binder fits both statements. The private finders take a forUpdate flag
 * that the public ones set to false; two return a single object and one returns a collection, and
 * nothing is kept between calls.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class WorkflowReferenceOperandDAO implements
        com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowReferenceOperandDAO {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor";

    /**
     * Seven selected columns behind the operand alias; operand_type is written by bindOperand but
     * is not in this list, so indexes 1 to 7 in newWorkflowReferenceOperand run operand_id,
     * instruction_id, operand_name, operand_index, source_line, source_column, name_value.
     */
    protected static final String FIELDS = " operand.operand_id ,"
            + "operand.instruction_id ," + "operand.operand_name ,"
            + "operand.operand_index ," + "operand.source_line ,"
            + "operand.source_column ," + "operand.name_value";

    /**
     * Reads only the current row; column 7, name_value, becomes the workflow name, and the operand
     * type is not taken from the row.
     */
    protected WorkflowReferenceOperand newWorkflowReferenceOperand(
            Connection conn, ResultSet rset) throws SQLException {
        WorkflowReferenceOperand newObject = new WorkflowReferenceOperand();

        newObject.setId(rset.getLong(1)); 
        newObject.setInstructionId(rset.getLong(2));
        newObject.setName(rset.getString(3));
        newObject.setIndex(rset.getInt(4));
        newObject.setSourceLine(rset.getInt(5));
        newObject.setSourceColumn(rset.getInt(6));
        newObject.setWorkflowName(rset.getString(7));

        return newObject;
    }

    /**
     * Binds the eight placeholders in the column order that both the INSERT and the UPDATE use,
     * with the key last at index 8. Adding or moving a column means changing both SQL strings and
     * these indexes together, or values land in the wrong columns.
     */
    protected void bindOperand(PreparedStatement stmt, long id,
            WorkflowReferenceOperand value) throws SQLException {
        stmt.setLong(1, value.getInstructionId());
        stmt.setString(2, value.getName());
        stmt.setInt(3, value.getIndex());
        // Operand type sits at index 4, between operand_index and source_line, in both statements.
        stmt.setString(4, value.getOperandType());
        stmt.setInt(5, value.getSourceLine());
        stmt.setInt(6, value.getSourceColumn());
        stmt.setString(7, value.getWorkflowName());
        stmt.setLong(8, id);
    }

    public long insert(Connection conn, final WorkflowReferenceOperand value)
            throws SQLException {
        // A non-negative id is used as given; only a negative one takes the next value from
        // sq_instruction_operand. With an id of -5, the row gets the sequence value and that value
        // is returned, while value's own id is left as -5.
        final long id = (value.getId() >= 0) ? value.getId() : DatabaseHelper
                .getNextId(conn, "sq_instruction_operand"); 

        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " INSERT INTO WORKFLOW_INSTRUCTION_OPERAND ("
                        + "    instruction_id," 
                        + "    operand_name,"
                        + "    operand_index," 
                        + "    operand_type," 
                        + "    source_line,"
                        + "    source_column," 
                        + "    name_value," 
                        + "    operand_id"
                        + " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                bindOperand(stmt, id, value);
            }
        }.update();

        return id;
    }

    public void update(Connection conn, final WorkflowReferenceOperand value)
            throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " UPDATE WORKFLOW_INSTRUCTION_OPERAND SET"
                        + "    instruction_id = ?," 
                        + "    operand_name = ?," 
                        + "    operand_index = ?,"
                        + "    operand_type = ?," 
                        + "    source_line = ?," 
                        + "    source_column = ?," 
                        + "    name_value = ?"
                        + " WHERE" 
                        + "     operand_id = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                // The WHERE key is value.getId(), so the object must already hold its stored
                // operand_id.
                bindOperand(stmt, value.getId(), value);
            }
        }.update();
    }

    /**
     * Deletes by operand_id alone; other operands of the same instruction are untouched.
     */
    public void delete(Connection conn, final long id) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM WORKFLOW_INSTRUCTION_OPERAND"
                        + " WHERE"
                        + "    operand_id = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, id);
            }
        }.update();
    }

    /**
     * Fetches one operand by key; forUpdate goes straight to selectOne, and within this class only
     * false is passed.
     */
    private WorkflowReferenceOperand findByPrimaryKey(final Connection conn,
            boolean forUpdate, final long id) throws SQLException {
        return (WorkflowReferenceOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_INSTRUCTION_OPERAND operand" 
                        + " WHERE" 
                        + "    operand.operand_id = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowReferenceOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public WorkflowReferenceOperand findByPrimaryKey(Connection conn, long id)
            throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }

    /**
     * Matches on name_value, the same column that is read back as the workflow name, and returns
     * every matching row through select as a raw Collection.
     */
    private Collection findByWorkflowName(final Connection conn,
            boolean forUpdate, final String workflowName) throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_INSTRUCTION_OPERAND operand" 
                        + " WHERE" 
                        + "    operand.name_value = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setString(1, workflowName);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowReferenceOperand(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByWorkflowName(Connection conn, String workflowName)
            throws SQLException {
        return findByWorkflowName(conn, false, workflowName);
    }

    /**
     * Looks up an instruction's operands but keeps only rows whose operand_type is the literal
     * 'workflow-reference', and returns the result through selectOne as a single object.
     */
    private WorkflowReferenceOperand findByInstructionId(final Connection conn,
            boolean forUpdate, final long instructionId) throws SQLException {
        return (WorkflowReferenceOperand) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_INSTRUCTION_OPERAND operand" 
                        + " WHERE" 
                        + "    operand.instruction_id = ?" 
                        + "    AND operand.operand_type = 'workflow-reference'"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                // The instruction id is the only bound value; the operand type filter is a fixed
                // literal in the SQL.
                stmt.setLong(1, instructionId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowReferenceOperand(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public WorkflowReferenceOperand findByInstructionId(Connection conn,
            long instructionId) throws SQLException {
        return findByInstructionId(conn, false, instructionId);
    }
}
