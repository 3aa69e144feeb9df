/*
 * Reads logical operation records, each built from a REQUEST_DOMAIN row joined to the COMMAND row
 * whose command_id equals its request_domain_id. Every query selects the same four FIELDS and maps
 * rows through newLogicalOperationInfo. The queries differ only in their filter: by key, by
 * command name, by the device prefix of the name, or no filter. They run through anonymous
 * SqlStatementTemplate instances, and each public finder passes forUpdate as false to its private
 * form. Only reads are present; nothing here writes either table.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class LogicalOperationInfoDAO implements
        com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationInfoDAO {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    /**
     * Columns are read by position in newLogicalOperationInfo, so this order must stay in step
     * with it. The name comes from COMMAND; the other three columns come from REQUEST_DOMAIN.
     */
    protected static final String FIELDS = " "
            + "logicalop.request_domain_id "
            + ",command.name "
            + ",logicalop.ejb_interaction_proxy "
            + ",logicalop.ejb_interaction_method";
    
    /**
     * Builds one LogicalOperationInfo from the current row. request_domain_id becomes the string
     * id, the command name becomes the name, and the two ejb_interaction columns become the proxy
     * and the method.
     */
    protected LogicalOperationInfo newLogicalOperationInfo(Connection conn,
            ResultSet rset) throws SQLException {
        LogicalOperationInfo newObject = new LogicalOperationInfo();
        newObject.setId(rset.getString(1));
        newObject.setName(rset.getString(2));
        newObject.setEjbProxy(rset.getString(3));
        newObject.setEjbMethod(rset.getString(4));
        return newObject;
    }
    
    /**
     * The id is bound as a string, matching the String id set on LogicalOperationInfo.
     */
    private LogicalOperationInfo findByPrimaryKey(final Connection conn,
            boolean forUpdate, final String id) throws SQLException {
        return (LogicalOperationInfo) new SqlStatementTemplate(conn) {
            protected String getSql() {
                // Both conditions are needed. Without the join condition, the comma-separated FROM
                // would pair the domain row with every COMMAND row.
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   REQUEST_DOMAIN logicalop "
                        + "   ,COMMAND command "
                        + "WHERE "
                        + "   logicalop.request_domain_id = ? "
                        + "   AND logicalop.request_domain_id = "
                        + "command.command_id";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, id);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationInfo(conn, rset);
            }
        }.selectOne(forUpdate);
    }
    
    public LogicalOperationInfo findByPrimaryKey(Connection conn, String id)
            throws SQLException {
        return findByPrimaryKey(conn, false, id);
    }
    
    /**
     * Filters on the COMMAND name rather than the domain key, so an operation is found by name
     * only if its matching COMMAND row exists.
     */
    private LogicalOperationInfo findByName(final Connection conn, boolean forUpdate,
            final String name) throws SQLException {
        return (LogicalOperationInfo) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   REQUEST_DOMAIN logicalop "
                        + "   ,COMMAND command "
                        + "WHERE "
                        + "   command.name = ? "
                        + "   AND logicalop.request_domain_id = "
                        + "command.command_id";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, name);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationInfo(conn, rset);
            }
        }.selectOne(forUpdate);
    }
    
    public LogicalOperationInfo findByName(Connection conn, String name)
            throws SQLException {
        return findByName(conn, false, name);
    }
    
    /**
     * Returns every domain row that has a matching COMMAND row; the join leaves out domains that
     * have none.
     */
    private Collection findAll(final Connection conn, boolean forUpdate)
            throws SQLException {
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   REQUEST_DOMAIN logicalop "
                        + "   ,COMMAND command "
                        + "WHERE "
                        + "   logicalop.request_domain_id = "
                        + "command.command_id";
            }
            
            // The query has no placeholders, so there is nothing to bind and this override stays
            // empty.
            protected void bindParams(PreparedStatement stmt) throws SQLException {
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationInfo(conn, rset);
            }
        }.select(forUpdate);
    }
    
    public Collection findAll(Connection conn) throws SQLException {
        return findAll(conn, false);
    }
    
    /**
     * Returns every operation whose command name begins with the given device name followed by a
     * '.', as a collection rather than a single result.
     */
    private Collection findByLogicalDevice(final Connection conn,
            boolean forUpdate, final String name) throws SQLException {
        return new SqlStatementTemplate(conn) {
            // For example, the name 'Cluster.AddServer' has its first '.' at position 8, so SUBSTR
            // takes 7 characters and compares 'Cluster' with the bound name. With no '.', INSTR
            // gives 0 and the length becomes -1, so Oracle's SUBSTR yields NULL. Such commands
            // never match any name.
            protected String getSql() {
                // the device name is the part of the command name before the first '.'
                return " SELECT"
                        + FIELDS
                        + " FROM "
                        + "   REQUEST_DOMAIN logicalop "
                        + "   ,COMMAND command "
                        + "WHERE "
                        + "  SUBSTR( command.name, 1, INSTR( command.name, '.' ) - 1 ) = ? "
                        + "   AND logicalop.request_domain_id = "
                        + "command.command_id";
            }
            
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, name);
            }
            
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationInfo(conn, rset);
            }
        }.select(forUpdate);
    }
    
    public Collection findByLogicalDevice(Connection conn,
            String name) throws SQLException {
        return findByLogicalDevice(conn, false, name);
    }
}
