package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Oracle implementation of {@link com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationParameterInfoDAO}.
 * @see com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo
 */
public class LogicalOperationParameterInfoDAO
    implements com.ibm.tivoli.orchestrator.de.dto.dao.LogicalOperationParameterInfoDAO {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** field list of the corresponding sql SELECT clause*/
    protected static final String FIELDS =
        " param.command_variable_descriptor_id "
      + ",param.variable_name "
      + ",param.argument_position "
      + ",param.required_b "
      + ",param.published_b "
      + ",param.argument_type "
      + ",param.command_id "
      + ",vardesc.encrypted_b";

    /**
     * Creates LogicalOperationParameterInfo from query result set.
     * @param conn JDBC Connection object
     * @param rset JDBC ResultSet object
     * @return LogicalOperationParameterInfo object
     * @throws SQLException
     */
    protected LogicalOperationParameterInfo newLogicalOperationParameterInfo(
        final Connection conn,
        final ResultSet rset
        )
        throws SQLException {
        // Columns are read by position, so indexes 1 to 8 must follow the order of FIELDS. Adding
        // or moving a field in FIELDS means renumbering every getter here.
        LogicalOperationParameterInfo newObject = new LogicalOperationParameterInfo();
        newObject.setId(rset.getString(1));
        newObject.setName(rset.getString(2));
        // A NULL argument_position comes back as 0 from getInt, so it cannot be told apart from a
        // real position 0.
        newObject.setPosition(rset.getInt(3));
        // Column 4 is required_b and sets the input flag. Column 5, published_b, sets the output
        // flag.
        newObject.setInput(SqlStatementTemplate.getBoolean(rset, 4));
        newObject.setOutput(SqlStatementTemplate.getBoolean(rset, 5));
        newObject.setType(rset.getString(6));
        // command_id is the owning logical operation's id; the finders below that take a
        // logicalOperationInfoId match on this column.
        newObject.setLogicalOperationInfoId(rset.getString(7));
        // Column 8 is read from the joined VARIABLE_DESCRIPTOR row, not from
        // COMMAND_VARIABLE_DESCRIPTOR.
        newObject.setEncrypted(SqlStatementTemplate.getBoolean(rset, 8));
        return newObject;
    }

    /* 
     * Finds LogicalOperationParameterInfo by primary key (id).
     * @param conn JDBC Connection object
     * @param forUpdate whether lock for update at database level
     * @param id LogicalOperationParameterInfo id
     * @return LogicalOperationParameterInfo object, or null if not found
     */
    private LogicalOperationParameterInfo findByPrimaryKey(
        final Connection conn,
        boolean forUpdate,
        final String id
        )
        throws SQLException {
        // The inner join to VARIABLE_DESCRIPTOR means a parameter with no matching descriptor row
        // is never returned, even when its id exists.
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    COMMAND_VARIABLE_DESCRIPTOR param"
                    + "    ,VARIABLE_DESCRIPTOR vardesc"
                    + " WHERE"
                    + "    param.command_variable_descriptor_id = ?"
                    + "    AND command_variable_descriptor_id = vardesc.variable_descriptor_id";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, id);
            }
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationParameterInfo(conn, rset);
            }
        };
        // The forUpdate flag is passed through so a caller can lock the row at database level. A
        // missing row gives null.
        return (LogicalOperationParameterInfo)template.selectOne(forUpdate);
    }

    /**
     * Finds LogicalOperationParameterInfo by primary key (id).
     * @param conn JDBC Connection object
     * @param id LogicalOperationParameterInfo id
     * @return LogicalOperationParameterInfo object, or null if not found
     */
    public LogicalOperationParameterInfo findByPrimaryKey(
        final Connection conn,
        final String id
        )
        throws SQLException {
        // The public lookup never locks; only the private overload can pass forUpdate as true.
        return findByPrimaryKey(conn, false, id);
    }
    
    /**
     * Finds LogicalOperationParameterInfo by logical operation info id.
     * @param conn JDBC Connection object
     * @param forUpdate whether lock for update at database level
     * @param logicalOperationInfoId LogicalOperationInfo id
     * @return a collection of LogicalOperationParameterInfo objects.
     */
    private Collection findByLogicalOperationInfoId(
        final Connection conn,
        boolean forUpdate,
        final String logicalOperationInfoId
        ) throws SQLException {
        // The same inner join applies, so parameters without a descriptor row are left out of the
        // collection.
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    COMMAND_VARIABLE_DESCRIPTOR param"
                    + "    ,VARIABLE_DESCRIPTOR vardesc"
                    + " WHERE"
                    + "    param.command_id = ?"
                    + "    AND command_variable_descriptor_id = vardesc.variable_descriptor_id"
                    + " ORDER BY param.argument_position";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, logicalOperationInfoId);
            }
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationParameterInfo(conn, rset);
            }
        };
        // Rows come back sorted by argument_position, so callers can read the collection in
        // argument order.
        return template.select(forUpdate);        
    }

    /**
     * Finds LogicalOperationParameterInfo by logical operation info id.
     * @param conn JDBC Connection object
     * @param logicalOperationInfoId LogicalOperationInfo id
     * @return a collection of LogicalOperationParameterInfo objects.
     */
    public Collection findByLogicalOperationInfoId(
        final Connection conn,
        final String logicalOperationInfoId
        )
        throws SQLException {
        // Reads without a row lock.
        return findByLogicalOperationInfoId(conn, false, logicalOperationInfoId);
    }
    
    /**
     * Finds LogicalOperationParameterInfo by logical operation info id and name.
     * @param conn JDBC Connection object
     * @param forUpdate whether lock for update at database level
     * @param logicalOperationInfoId LogicalOperationInfo id
     * @param name LogicalOperationParameterInfo name
     * @return LogicalOperationParameterInfo object
     */
    private LogicalOperationParameterInfo findByLogicalOperationInfoIdAndName(
        final Connection conn,
        boolean forUpdate,
        final String logicalOperationInfoId,
        final String name)
        throws SQLException {
        // A parameter is matched on command_id and variable_name together. The inner join to
        // VARIABLE_DESCRIPTOR applies here too.
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    COMMAND_VARIABLE_DESCRIPTOR param"
                    + "    ,VARIABLE_DESCRIPTOR vardesc"
                    + " WHERE"
                    + "    param.command_id = ?"
                    + "    AND param.variable_name = ?"
                    + "    AND command_variable_descriptor_id = vardesc.variable_descriptor_id";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, logicalOperationInfoId);
                stmt.setString(2, name);
            }
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newLogicalOperationParameterInfo(conn, rset);
            }
        };
        return (LogicalOperationParameterInfo)template.selectOne(forUpdate);        
    }
    
    /**
     * Finds LogicalOperationParameterInfo by logical operation info id and name.
     * @param conn JDBC Connection object
     * @param logicalOperationInfoId LogicalOperationInfo id
     * @param name LogicalOperationParameterInfo name
     * @return LogicalOperationParameterInfo object
     */
    public LogicalOperationParameterInfo findByLogicalOperationInfoIdAndName(
        final Connection conn,
        final String logicalOperationInfoId,
        final String name
        )
        throws SQLException {
        // Reads without a row lock.
        return findByLogicalOperationInfoIdAndName(conn, false, logicalOperationInfoId, name);
    }
    
    
}
