/*
 * Reads and writes rows of the WORKFLOW_EXECUTION_THREAD table as WorkflowExecutionThread objects
 * over a caller-supplied JDBC Connection. Each operation builds an anonymous SqlStatementTemplate
 * that supplies its SQL and binds its parameters. For queries, the template also turns each row
 * into an object through newWorkflowExecutionThread. Inserts and updates share bindWet, whose
 * parameter order fits both statements because thread_id comes last in each. The lookups are
 * private methods that take a forUpdate flag, and the public finders call them with false; no
 * state is kept between calls.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class WorkflowExecutionThreadDAO implements
        com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowExecutionThreadDAO {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor";

    /**
     * Column list shared by every SELECT; its order fixes the indexes read in
     * newWorkflowExecutionThread (1 thread_id, 2 instruction_id, 3 deployment_request_id, 4
     * last_log_position), and each query must alias the table as wet for these prefixes to
     * resolve.
     */
    protected static final String FIELDS = " wet.thread_id ,"
            + "wet.instruction_id ,"
            + "wet.deployment_request_id ,"
            + "wet.last_log_position";

    /**
     * Builds one object from the current row of a result set whose columns follow FIELDS; it reads
     * only that row and does not move the cursor.
     */
    protected WorkflowExecutionThread newWorkflowExecutionThread(
            Connection conn, ResultSet rset) throws SQLException {
        WorkflowExecutionThread newObject = new WorkflowExecutionThread();

        newObject.setId(rset.getLong(1)); 
        // Instruction id is read through the SqlStatementTemplate helper rather than rset.getLong,
        // matching the SqlStatementTemplate.setLong used for it in bindWet.
        newObject.setInstructionId(SqlStatementTemplate.getLong(rset, 2)); 
        newObject.setDeploymentRequestId(rset.getLong(3));
        newObject.setLastLogPosition(rset.getInt(4));

        return newObject;
    }

    /**
     * Binds the four placeholders shared by INSERT and UPDATE: the three data columns first, then
     * the key at index 4, which is why both SQL strings put thread_id last. The id is a separate
     * argument so insert can bind a newly drawn sequence value while update binds value.getId().
     */
    protected void bindWet(PreparedStatement stmt, long id,
            WorkflowExecutionThread value) throws SQLException {
        SqlStatementTemplate.setLong(stmt, 1, value.getInstructionId());
        stmt.setLong(2, value.getDeploymentRequestId());
        stmt.setInt(3, value.getLastLogPosition());
        stmt.setLong(4, id);
    }

    public long insert(Connection conn, final WorkflowExecutionThread value)
            throws SQLException {
        // Any id of zero or more is kept as given; only a negative id draws the next value from
        // sq_workflow_execution_thread. For example, an id of -1 is replaced by the sequence
        // value, while 0 is inserted as 0.
        final long id = (value.getId() >= 0) ? value.getId() : DatabaseHelper
                .getNextId(conn, "sq_workflow_execution_thread");

        // The id is final so the anonymous template's bindParams can read it.
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " INSERT INTO WORKFLOW_EXECUTION_THREAD ("
                        + "    instruction_id,"
                        + "    deployment_request_id,"
                        + "    last_log_position,"
                        + "    thread_id"
                        + " ) VALUES ( ?, ?, ?, ? )";
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                bindWet(stmt, id, value);
            }
        }.update();

        // Returns the id actually written, which differs from value.getId() whenever a sequence
        // value was drawn; this method does not set it back on value.
        return id;
    }

    public void update(Connection conn, final WorkflowExecutionThread value)
            throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " UPDATE WORKFLOW_EXECUTION_THREAD SET"
                        + "    instruction_id = ?,"
                        + "    deployment_request_id = ?,"
                        + "    last_log_position = ?"
                        + " WHERE"
                        + "     thread_id = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                // Rows are matched by value.getId(), so the object must already carry its stored
                // thread_id.
                bindWet(stmt, value.getId(), value);
            }
        }.update();
    }

    public void delete(Connection conn, final long id) throws SQLException {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM WORKFLOW_EXECUTION_THREAD"
                        + " WHERE"
                        + "    thread_id = ?";
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, id);
            }
        }.update();
    }

    /**
     * Fetches a single row by key; forUpdate is handed straight to selectOne, and within this
     * class only false is passed.
     */
    private WorkflowExecutionThread findByPrimaryKey(final Connection conn,
            boolean forUpdate, final long id) throws SQLException {
        return (WorkflowExecutionThread) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_EXECUTION_THREAD wet"
                        + " WHERE"
                        + "    wet.thread_id = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowExecutionThread(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public WorkflowExecutionThread findByPrimaryKey(Connection conn, long id)
            throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }

    /**
     * Same query shape as the key lookup but filtered on deployment_request_id, and still returned
     * through selectOne as a single object rather than a collection.
     */
    private WorkflowExecutionThread findByDeploymentRequestId(
            final Connection conn, boolean forUpdate, final long deploymentRequestId)
            throws SQLException {
        return (WorkflowExecutionThread) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_EXECUTION_THREAD wet"
                        + " WHERE"
                        + "    wet.deployment_request_id = ?"; 
            }

            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, deploymentRequestId);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowExecutionThread(conn, rset);
            }
        }.selectOne(forUpdate);
    }

    public WorkflowExecutionThread findByDeploymentRequestId(Connection conn,
    		long deploymentRequestId)
            throws SQLException {
        return findByDeploymentRequestId(conn, false, deploymentRequestId);
    }

    /**
     * Returns every row of the table through select, each built by newWorkflowExecutionThread, as
     * a raw Collection.
     */
    private Collection findAll(final Connection conn, boolean forUpdate)
            throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS + " FROM"
                        + "    WORKFLOW_EXECUTION_THREAD wet";
            }

            // The query has no placeholders, so there is nothing to bind.
            protected void bindParams(PreparedStatement stmt)
                    throws SQLException {

            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newWorkflowExecutionThread(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findAll(Connection conn) throws SQLException {
        return findAll(conn, false);
    }
}
