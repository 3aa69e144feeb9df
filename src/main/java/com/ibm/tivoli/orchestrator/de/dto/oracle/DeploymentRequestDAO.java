/*
 * Maps rows of the REQUEST table to DeploymentRequest objects and back over plain JDBC. Every
 * query selects the FIELDS column list, and newDeploymentRequest reads those columns by position,
 * so the two must stay in step. Writes bind their parameters through bindRequest, whose order
 * matches the INSERT column list. Each public finder calls a private overload with forUpdate set
 * to false; that overload either runs an inline SqlStatementTemplate subclass or builds a named
 * statement class that is handed this DAO. The DAO keeps no state of its own; the caller passes in
 * the Connection on each call and so controls commit and rollback.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

/** Data access object
 */
public class DeploymentRequestDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestDAO {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Exemplar" + "\n" +
        "5724-F75" + "\n" +
        "(C) Copyright Exemplar Ltd.  2003, 2004" + "\n" +
        "All Rights Reserved" + "\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or " + "\n" +
        "disclosure restricted by GSA ADP Schedule" +
        " Contract with Exemplar Ltd." ;

    /**
     * Column order here is the contract with newDeploymentRequest, which reads positions 1 to 13.
     * Adding, removing or reordering a column means changing both places. The leading space lets "
     * SELECT" + FIELDS join into valid SQL.
     */
    protected static final String FIELDS =
          " request.request_id "
        + ",request.original_jms_message_id "
        + ",request.error_code "
        + ",request.error_message "
        + ",request.error_detail "
        + ",request.in_progress_b "
        + ",request.success_flag_b "
        + ",request.cancelled_b "
        + ",request.update_datetime "
        + ",request.update_user "
        + ",request.attempts "
        + ",request.workflow_id "
        + ",request.request_domain_id"
        ;

    /**
     * Reads each column by index, not by name, so it only works on a result set whose select list
     * starts with FIELDS in that order. Some columns land in properties with other names:
     * update_datetime goes to createDatetime, update_user to createUserName, workflow_id to
     * workflowName and request_domain_id to logicalOperationInfoId.
     */
    protected DeploymentRequest newDeploymentRequest(Connection conn, ResultSet rset)
        throws SQLException {
        DeploymentRequest newObject = new DeploymentRequest();
        // Under JDBC, getLong returns 0 for a SQL NULL, so a null request_id would read as id 0.
        newObject.setId(rset.getLong(1));
        newObject.setOriginalJmsMessageId(rset.getString(2));
        newObject.setErrorCode(rset.getString(3));
        newObject.setErrorMessage(rset.getString(4));
        // error_detail is a CLOB, so it is read through the template helper rather than getString.
        newObject.setErrorDetail(SqlStatementTemplate.getClob(rset, 5));
        // The three flag columns are read through the template helper. The finder queries below
        // compare these same columns with the literals 'Y' and 'N', so the helper's encoding has
        // to match those literals.
        newObject.setInProgress(SqlStatementTemplate.getBoolean(rset, 6));
        newObject.setSuccessful(SqlStatementTemplate.getBoolean(rset, 7));
        newObject.setCancelled(SqlStatementTemplate.getBoolean(rset, 8));
        newObject.setCreateDatetime(rset.getTimestamp(9));
        newObject.setCreateUserName(rset.getString(10));
        // A NULL attempts value reads as 0, which the created-request queries treat as "never
        // attempted".
        newObject.setAttempts(rset.getInt(11));
        newObject.setWorkflowName(rset.getString(12));
        newObject.setLogicalOperationInfoId(rset.getString(13));
        return newObject;
    }

    /**
     * Binds all 13 placeholders in the order of the INSERT column list in insert, with request_id
     * last at position 13. The id comes in as its own argument instead of from value, so insert
     * can bind a freshly generated id without changing the caller's object.
     */
    protected void bindRequest(PreparedStatement stmt, final long id, DeploymentRequest value)
        throws SQLException {
        /* original_jms_message_id, error_code, error_message, error_detail, in_progress_b, success_flag_b, cancelled_b,
         * update_datetime, update_user, attempts, workflow_id , request_domain_id, request_id
         */
        stmt.setString(1, value.getOriginalJmsMessageId());
        stmt.setString(2, value.getErrorCode());
        stmt.setString(3, value.getErrorMessage());
        // The error detail is written as a CLOB, mirroring how newDeploymentRequest reads it back.
        SqlStatementTemplate.setClob(stmt, 4, value.getErrorDetail());
        SqlStatementTemplate.setBoolean(stmt, 5, value.isInProgress());
        SqlStatementTemplate.setBoolean(stmt, 6, value.isSuccessful());
        SqlStatementTemplate.setBoolean(stmt, 7, value.isCancelled());
        // createDatetime is stored in update_datetime. Every period finder filters on that column,
        // so this value decides which time windows a request appears in.
        SqlStatementTemplate.setDate(stmt, 8, value.getCreateDatetime());
        stmt.setString(9, value.getCreateUserName());
        stmt.setInt(10, value.getAttempts());
        stmt.setString(11, value.getWorkflowName());
        stmt.setString(12, value.getLogicalOperationInfoId());
        // Must stay the last binding, because request_id is the last column in the INSERT list.
        stmt.setLong(13, id);
    }

    /**
     * An id of zero or more is used as given. Only a negative id draws a new one from
     * DatabaseHelper under the key "request_id". For example, -1 gets a generated id, while 42 is
     * inserted as 42. The value object's id is not updated, so callers must use the return value.
     */
    public long insert(Connection conn, final DeploymentRequest value) throws SQLException {
        final long id = (value.getId() >= 0)
            ? value.getId() : DatabaseHelper.getNextId(conn, "request_id");
        // An anonymous template supplies the SQL and the parameter binding; update() then runs the
        // statement.
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " INSERT INTO REQUEST ("
                    + "    original_jms_message_id,"
                    + "    error_code,"
                    + "    error_message,"
                    + "    error_detail,"
                    + "    in_progress_b,"
                    + "    success_flag_b,"
                    + "    cancelled_b,"
                    + "    update_datetime,"
                    + "    update_user,"
                    + "    attempts,"
                    + "    workflow_id,"
                    + "    request_domain_id,"
                    + "    request_id )"
                    + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
            }

            // Captures the final id and value so the template can bind them when update() runs.
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindRequest(stmt, id, value);
            }
        }.update();

        // The id that was actually used, whether the caller supplied it or it was generated.
        return id;
    }

    /**
     * The update SQL and its binding live in UpdateDeploymentRequest, which gets this DAO,
     * presumably so it can reuse helpers such as bindRequest.
     */
    public void update(Connection conn, final DeploymentRequest value) throws SQLException {
        new UpdateDeploymentRequest(this, conn, value).update();
    }

    /**
     * Deletion is handled by DeleteDeploymentRequest, built with this DAO and the id.
     */
    public void delete(Connection conn, final long id) throws SQLException {
        new DeleteDeploymentRequest(this, conn, id).update();
    }

        /// 'find by primary key' query
    private DeploymentRequest findByPrimaryKey(Connection conn,
        boolean forUpdate, final long id) throws SQLException {
        // forUpdate is passed through to selectOne, and the result is cast because selectOne
        // returns Object.
        return (DeploymentRequest)new SelectDeploymentRequestByPrimaryKey(this, conn, id, conn).selectOne(forUpdate);
    }

    /**
     * Public lookups never lock rows: forUpdate is always false here.
     */
    public DeploymentRequest findByPrimaryKey(Connection conn, long id)  throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }

    private Collection findByWorkflowName(Connection conn, boolean forUpdate,
            final String workflowName) throws SQLException {
        // The query text lives in SelectDeploymentRequestsByWorkflowName; this method only passes
        // the workflow name and the lock flag through.
        return new SelectDeploymentRequestsByWorkflowName(this, conn, workflowName, conn).select(forUpdate);
    }

    public Collection findByWorkflowName(Connection conn, String workflowName)
            throws SQLException {
        return findByWorkflowName(conn, false, workflowName);
    }

    private Collection findByPeriod(Connection conn, boolean forUpdate,
            final Date startTime, final Date endTime) throws SQLException {
        // Period filtering is done in SelectDeploymentRequestsByPeriod, which receives both bounds
        // as given.
        return new SelectDeploymentRequestsByPeriod(this, conn, startTime, endTime, conn).select(forUpdate);
    }

    public Collection findByPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findByPeriod(conn, false, startTime, endTime);
    }

    private Collection findByWorkflowAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {

        // Combines the workflow and period filters in one named statement class.
        return new SelectDeploymentRequestsByWorkflowAndPeriod(this, conn, workflowName, startTime, endTime, conn)
            .select(forUpdate);
    }

    public Collection findByWorkflowAndPeriod(Connection conn, String workflowName,
            Date startTime, Date endTime) throws SQLException {
        return findByWorkflowAndPeriod(conn, false, workflowName, startTime, endTime);
    }

    private Collection findBySuccessAndPeriod(Connection conn, boolean forUpdate,
            final Date startTime, final Date endTime) throws SQLException {
        // The definition of "successful" belongs to SelectSuccessfulDeploymentRequestsByPeriod.
        return new SelectSuccessfulDeploymentRequestsByPeriod(this, conn, startTime, endTime, conn).select(forUpdate);
    }

    public Collection findBySuccessAndPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findBySuccessAndPeriod(conn, false, startTime, endTime);
    }

    private Collection findByFailedAndPeriod(Connection conn, boolean forUpdate,
        final Date startTime, final Date endTime) throws SQLException {
        // The definition of "failed" for the period-only search belongs to
        // SelectFailedDeploymentRequestsByPeriod.
        return new SelectFailedDeploymentRequestsByPeriod(this, conn, startTime, endTime, conn).select(forUpdate);
    }

    public Collection findByFailedAndPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findByFailedAndPeriod(conn, false, startTime, endTime);
    }

    /**
     * Here "created" means attempts = 0, that is, requests that have never been attempted. BETWEEN
     * includes both bounds, and results come newest first by update_datetime.
     */
    private Collection findByCreatedAndPeriod(Connection conn, boolean forUpdate,
            final Date startTime, final Date endTime) throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.update_datetime between ? AND ?"
                    + "    AND request.attempts = 0"
                    + " ORDER BY request.update_datetime DESC";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The bind order matches the placeholders: start at 1, end at 2. If the two are
                // swapped, BETWEEN matches no rows.
                SqlStatementTemplate.setDate(stmt, 1, startTime);
                SqlStatementTemplate.setDate(stmt, 2, endTime);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                // Each row is mapped by the shared newDeploymentRequest, so this SELECT must keep
                // FIELDS as its column list.
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByCreatedAndPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findByCreatedAndPeriod(conn, false, startTime, endTime);
    }

    /**
     * Filters on one bound flag value, with no time window and no ORDER BY, so the database
     * decides row order.
     */
    private Collection findByInProgress(Connection conn, boolean forUpdate,
            final boolean inProgress) throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.in_progress_b = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The boolean is encoded by the template helper, the same way the flag is written
                // in bindRequest.
                SqlStatementTemplate.setBoolean(stmt, 1, inProgress);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByInProgress(Connection conn, boolean inProgress) throws SQLException {
        return findByInProgress(conn, false, inProgress);
    }

    /**
     * The in-progress flag is a literal 'Y' in the SQL, not a parameter, so only the two dates are
     * bound.
     */
    private Collection findByInprogressAndPeriod(Connection conn, boolean forUpdate,
            final Date startTime, final Date endTime) throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.update_datetime between ? AND ?"
                    + "    AND request.in_progress_b = 'Y'"
                    + " ORDER BY request.update_datetime DESC";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                SqlStatementTemplate.setDate(stmt, 1, startTime);
                SqlStatementTemplate.setDate(stmt, 2, endTime);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByInprogressAndPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findByInprogressAndPeriod(conn, false, startTime, endTime);
    }

    /**
     * Same shape as the in-progress search, but it matches cancelled_b = 'Y' within the inclusive
     * window, newest first.
     */
    private Collection findByCancelledAndPeriod(Connection conn, boolean forUpdate,
            final Date startTime, final Date endTime) throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.update_datetime between ? AND ?"
                    + "    AND request.cancelled_b = 'Y'"
                    + " ORDER BY request.update_datetime DESC";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                SqlStatementTemplate.setDate(stmt, 1, startTime);
                SqlStatementTemplate.setDate(stmt, 2, endTime);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByCancelledAndPeriod(Connection conn, Date startTime, Date endTime)
            throws SQLException {
        return findByCancelledAndPeriod(conn, false, startTime, endTime);
    }

    /**
     * Success here means only success_flag_b = 'Y'; attempts and the progress flag are not
     * checked.
     */
    private Collection findByWorkflowAndSuccessAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.workflow_id = ?"
                    + "    AND request.update_datetime between ? AND ?"
                    + "    AND request.success_flag_b = 'Y'"
                    + " ORDER BY request.update_datetime DESC";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The workflow name fills placeholder 1 because workflow_id comes first in the
                // WHERE clause, ahead of the two dates.
                stmt.setString(1, workflowName);
                SqlStatementTemplate.setDate(stmt, 2, startTime);
                SqlStatementTemplate.setDate(stmt, 3, endTime);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByWorkflowAndSuccessAndPeriod(
            Connection conn, String workflowName, Date startTime, Date endTime)
            throws SQLException {
        return findByWorkflowAndSuccessAndPeriod(conn, false, workflowName, startTime, endTime);
    }

    /**
     * A failure needs three conditions: success 'N', attempts > 0 and in_progress 'N'. For
     * example, a row with success 'N', attempts 2 and in_progress 'N' is returned. With attempts
     * 0, or while still in progress, the same row is left out.
     */
    private Collection findByWorkflowAndFailedAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {
        return new SqlStatementTemplate(conn) {
             protected String getSql() {
                return " SELECT" + FIELDS
                    + " FROM    REQUEST request"
                    + " WHERE    request.workflow_id = ?"
                    + "    AND request.update_datetime between ? AND ?"
                    + "    AND request.success_flag_b = 'N'"
                    + "    AND request.attempts > 0"
                    + "    AND request.in_progress_b = 'N'"
                    + " ORDER BY request.update_datetime DESC";
            }

            // The parameter order is workflow, start, end, matching the placeholder order in the
            // SQL above.
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, workflowName);
                SqlStatementTemplate.setDate(stmt, 2, startTime);
                SqlStatementTemplate.setDate(stmt, 3, endTime);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newDeploymentRequest(conn, rset);
            }
        }.select(forUpdate);
    }

    public Collection findByWorkflowAndFailedAndPeriod(
            Connection conn, String workflowName, Date startTime, Date endTime)
            throws SQLException {
        return findByWorkflowAndFailedAndPeriod(conn, false, workflowName, startTime, endTime);
    }

    private Collection findByWorkflowAndCreatedAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {
        // The created-request filter for one workflow lives in
        // SelectCreatedDeploymentRequestsByWorkflowAndPeriod.
        return new SelectCreatedDeploymentRequestsByWorkflowAndPeriod(this, conn, workflowName, startTime, endTime, conn)
            .select(forUpdate);
    }

    public Collection findByWorkflowAndCreatedAndPeriod(
            Connection conn, String workflowName, Date startTime, Date endTime)
            throws SQLException {
        return findByWorkflowAndCreatedAndPeriod(conn, false, workflowName, startTime, endTime);
    }

    private Collection findByWorkflowAndInprogressAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {
        // The workflow-scoped in-progress search is delegated to a named statement class.
        return new SelectInProgressDeploymentRequestsByWorkflowAndPeriod(this, conn, workflowName, startTime, endTime, conn)
            .select(forUpdate);
    }

    public Collection findByWorkflowAndInprogressAndPeriod(Connection conn,
            String workflowName, Date startTime, Date endTime) throws SQLException {
        return findByWorkflowAndInprogressAndPeriod(conn, false, workflowName, startTime, endTime);
    }

    private Collection findByWorkflowAndCancelledAndPeriod(Connection conn, boolean forUpdate,
            final String workflowName, final Date startTime, final Date endTime)
            throws SQLException {
        // Delegates to SelectNotCancelledDeploymentRequestsByWorkflowAndPeriod with the workflow
        // and the inclusive period.
        return new SelectNotCancelledDeploymentRequestsByWorkflowAndPeriod(this, conn, workflowName, startTime, endTime, conn)
            .select(forUpdate);
    }

    public Collection findByWorkflowAndCancelledAndPeriod(Connection conn,
            String workflowName, Date startTime, Date endTime) throws SQLException {
        // Like every public finder here, this one never locks rows.
        return findByWorkflowAndCancelledAndPeriod(conn, false, workflowName, startTime, endTime);
    }
}
