package com.quasavio.kanaha.datacentermodel.dao;

import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads service access points.
 */
public interface ProtocolEndPointDAO {

    /**
     * findByManagedSystemAppProtocolHost takes the system id as Integer while findById takes int.
     * The host flag picks host or client access points.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the service access point, or null if there is none with that id
     */
    ProtocolEndPoint findById(Connection conn, int id) throws SQLException;

    /**
     * @return the service access points (ProtocolEndPoint) of the managed system with that protocol that are hosts
     *         (host true: the system is reached through them) or clients (host false), in a list the caller may change
     */
    Collection findByManagedSystemAppProtocolHost(Connection conn, Integer managedSystemId, int appProtocolId, boolean host) throws SQLException;
}
