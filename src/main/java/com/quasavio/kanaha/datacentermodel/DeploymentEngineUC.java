package com.quasavio.kanaha.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What the deployment engine reads from the data center model for the DCM
 * query engine's special cases (deployment plans, management IP addresses).
 * Each call uses its own connection.
 */
public class DeploymentEngineUC {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The XML text of the deployment plan with this id (DEPLOYMENT_PLAN.plan_xml),
     * or null when there is none.
     */
    public String findDeploymentPlan(final Integer deploymentPlanId) {
        // deploymentPlanId must not be null, because intValue is called before any query runs.
        return (String) selectOne(
            "SELECT plan_xml FROM deployment_plan WHERE id = ?", deploymentPlanId.intValue());
    }

    /**
     * The management IP address of a server: the address of its managed
     * network interface (managed = 'Y') with the lowest id, or null when it has none.
     */
    public String findManagementIpaddress(int systemId) {
        // ORDER BY id with selectOne makes the lowest id win when a server has several managed
        // interfaces. Without it, the database picks.
        return (String) selectOne(
            "SELECT ip_address FROM network_interface WHERE server_id = ? AND managed = 'Y' ORDER BY id", systemId);
    }

    private Object selectOne(final String sql, final int id) {
        // Each call opens its own read-only connection and closes it in finally, also when the
        // query throws.
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            return new SqlStatementTemplate(conn) {
                protected String getSql() {
                    return sql;
                }

                protected void bindParams(PreparedStatement stmt) throws SQLException {
                    // Both queries have exactly one ? placeholder, bound to the id.
                    stmt.setInt(1, id);
                }

                protected Object getValueObject(ResultSet rset) throws SQLException {
                    // Only the first column is read, as a string. Both queries select one text
                    // column.
                    return rset.getString(1);
                }
            }.selectOne(false);
        } catch (SQLException e) {
            // selectOne declares no checked exception, so KanahaSystemException is unchecked and
            // callers need not declare it.
            throw new KanahaSystemException(DEErrorCode.COPDEX038EpersistentStateError, e.getMessage(), e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
