package com.quasavio.kanaha.datacentermodel.dao;


import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the credentials of service access points.
 */
public interface UserCredentialsDAO {

    /**
     * Fields of an interface are always public, static and final, so an implementing class's field
     * of the same name hides this one.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * @return the UserCredentials of the service access point
     */
    Collection findByProtocolEndPoint(Connection conn, int protocolEndPointId) throws SQLException;
}
