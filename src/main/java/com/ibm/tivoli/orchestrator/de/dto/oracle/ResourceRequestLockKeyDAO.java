package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ResourceRequestLockKey;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Oracle DAO for RESOURCE_REQUEST_LOCK_KEY rows. Each row is identified by the pair DCM_OBJECT_ID
 * and REQUEST_ID, and every write and lookup here is keyed on both.
 */
public class ResourceRequestLockKeyDAO
    implements com.ibm.tivoli.orchestrator.de.dto.dao.ResourceRequestLockKeyDAO {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** field list of the corresponding sql SELECT clause*/
    protected static final String FIELDS =
        " rrlk.DCM_OBJECT_ID "
      + ",rrlk.REQUEST_ID "
      + ",rrlk.LOCK_KEY "
      + ",rrlk.ACQUIRE_DATETIME";

    /**
     * Creates ResourceRequestLockKey from query result set.
     * @param conn JDBC Connection object
     * @param rset JDBC ResultSet object
     * @return ResourceRequestLockKey object
     * @throws SQLException
     */
    protected ResourceRequestLockKey newResourceRequestLockKey(
        final Connection conn,
        final ResultSet rset
        )
        throws SQLException {
        ResourceRequestLockKey newObject = new ResourceRequestLockKey();
        // Indexes follow the FIELDS order: 1 DCM_OBJECT_ID, 2 REQUEST_ID, 3 LOCK_KEY, 4
        // ACQUIRE_DATETIME. A NULL in either id column reads back as 0 through getInt.
        newObject.setDcmObjectId(rset.getInt(1));
        newObject.setRequestId(rset.getInt(2));
        newObject.setLockKey(SqlStatementTemplate.getLong(rset, 3));
        newObject.setAcquireDatetime(rset.getTimestamp(4));
        return newObject;
    }

    /**
     * Bind ResourceRequestLockKey object to SQL prepared query.
     * @param stmt prepared statement
     * @param dcmObjectId DCM object ID
     * @param requestId request ID
     * @param value ResourceRequestLockKey object
     */
    protected void bindRrlk(PreparedStatement stmt, int dcmObjectId, int requestId, ResourceRequestLockKey value)
        throws SQLException {
        // The bind order is fixed: lock key, acquire time, then the two key columns. The INSERT
        // and UPDATE statements both place their placeholders in this same order, so one binder
        // serves both. Changing either SQL text without changing this method breaks the binding.
        SqlStatementTemplate.setLong(stmt, 1, value.getLockKey());
        SqlStatementTemplate.setDate(stmt, 2, value.getAcquireDatetime());
        stmt.setInt(3, dcmObjectId);
        stmt.setInt(4, requestId);
    }
        
    /**
     * Insert into database all information in ResourceRequestLockKey object (generic method).
     * @param conn JDBC Connection object
     * @param value ResourceRequestLockKey object
     */
    public void insert(
        final Connection conn,
        final ResourceRequestLockKey value
        )
        throws SQLException {
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                // The column order here must match bindRrlk: the lock key and time come first and
                // the key columns last.
                return " INSERT INTO RESOURCE_REQUEST_LOCK_KEY ("
                    + "    LOCK_KEY,"
                    + "    ACQUIRE_DATETIME,"
                    + "    DCM_OBJECT_ID,"
                    + "    REQUEST_ID"
                    + " ) VALUES ("
                    + " ?, ?, ?, ? )";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                // The key values come from value itself, so the insert always writes the pair
                // stored in the object.
                bindRrlk(stmt, value.getDcmObjectId(), value.getRequestId(), value);
            }
        };
        template.update();
    }

    /**
     * Update database from all information in ResourceRequestLockKey object (general method).
     * @param conn JDBC Connection object
     * @param value ResourceRequestLockKey object
     * @throws SQLException
     */
    public void update(
        final Connection conn,
        final ResourceRequestLockKey value
        ) throws SQLException {
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                // Only LOCK_KEY and ACQUIRE_DATETIME change. The key pair in value selects the row
                // and cannot be altered through this method.
                return " UPDATE RESOURCE_REQUEST_LOCK_KEY SET"
                    + "    LOCK_KEY = ?,"
                    + "    ACQUIRE_DATETIME = ?"
                    + " WHERE"
                    + "     DCM_OBJECT_ID = ?"
                    + " AND"
                    + "    REQUEST_ID = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindRrlk(stmt, value.getDcmObjectId(), value.getRequestId(), value);
            }
        };
        template.update();
    }

    /**
     * Deletes a ResourceRequestLockKey row from database, by primary key.
     * @param conn JDBC Connection object
     * @param dcmObjectId DCM object ID
     * @param requestId request ID
     * @throws SQLException
     */
    public void delete(
        final Connection conn,
        final int dcmObjectId,
        final int requestId
        )
        throws SQLException {
        // Both key columns must match, so rows for the same DCM object under other requests are
        // kept.
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " DELETE FROM RESOURCE_REQUEST_LOCK_KEY WHERE"
                    + "    DCM_OBJECT_ID = ?"
                    + " AND"
                    + "    REQUEST_ID = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, dcmObjectId);
                stmt.setInt(2, requestId);
            }
        };
        template.update();
    }

    /* 
     * Finds ResourceRequestLockKey by primary key: dcmObjectId, requestId.
     * @param conn JDBC Connection object
     * @param forUpdate whether lock for update at database level
     * @param dcmObjectId DCM object ID
     * @param requestId request ID
     * @return ResourceRequestLockKey object, or null if not found
     */
    private ResourceRequestLockKey findByPrimaryKey(
        final Connection conn,
        boolean forUpdate,
        final int dcmObjectId,
        final int requestId
        )
        throws SQLException {
        SqlStatementTemplate template = new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT"
                    + FIELDS
                    + " FROM"
                    + "    RESOURCE_REQUEST_LOCK_KEY rrlk"
                    + " WHERE"
                    + "    rrlk.DCM_OBJECT_ID = ?"
                    + "    AND rrlk.REQUEST_ID = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, dcmObjectId);
                stmt.setInt(2, requestId);
            }
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newResourceRequestLockKey(conn, rset);
            }
        };
        // The forUpdate flag lets a caller lock the row at database level. A missing row gives
        // null.
        return (ResourceRequestLockKey)template.selectOne(forUpdate);
    }

    /**
     * Finds ResourceRequestLockKey by primary key: dcmObjectId, requestId.
     * @param conn JDBC Connection object
     * @param dcmObjectId DCM object ID
     * @param requestId request ID
     * @return ResourceRequestLockKey object, or null if not found
     */
    public ResourceRequestLockKey findByPrimaryKey(
        final Connection conn,
        final int dcmObjectId,
        final int requestId
        )
        throws SQLException {
        // Reads without a row lock.
        return findByPrimaryKey(conn, false, dcmObjectId, requestId);
    }
    
    
}
