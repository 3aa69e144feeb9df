package com.quasavio.kanaha.datacentermodel.dao;


import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads which application protocols perform which device operation types.
 */
public interface ApplicationProtocolOperationDAO {

    /**
     * Interface fields are implicitly public static final. The finder returns a raw Collection
     * whose elements are ApplicationProtocolOperation, cast on use.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the ApplicationProtocolOperation of every protocol performing the operation type
     */
    Collection findByOperationType(Connection conn, int deviceOperationTypeId) throws SQLException;
}
