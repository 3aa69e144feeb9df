package com.quasavio.kanaha.datacentermodel;

/**
 * A service access point (SAP): the way a managed system is reached with an application
 * protocol (host) or reaches other systems with it (client).
 */
public class ProtocolEndPoint {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private int id;
    private int managedSystemId;
    /**
     * Id of the ApplicationProtocol this access point uses. Host or client is not stored here; the
     * DAO's host flag selects it.
     */
    private int appProtocolId;
    /**
     * No range check is done, so any int set here is kept as is.
     */
    private int port;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getManagedSystemId() {
        return managedSystemId;
    }

    public void setManagedSystemId(int managedSystemId) {
        this.managedSystemId = managedSystemId;
    }

    public int getAppProtocolId() {
        return appProtocolId;
    }

    public void setAppProtocolId(int appProtocolId) {
        this.appProtocolId = appProtocolId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
