package com.quasavio.kanaha.datacentermodel.dao;

import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the default service access point of a managed system for an operation type.
 */
public interface DefaultProtocolEndPointDAO {

    /**
     * Callers must handle a null result: per the contract, a system without a default for the
     * operation type is not an error.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the default service access point for the operation type, or null if the system has none
     */
    DefaultProtocolEndPoint findBySystemOperation(Connection conn, int managedSystemId, int deviceOperationTypeId) throws SQLException;
}
