/*
 * Fixed set of device operation kinds. The private constructor makes the two constants below the
 * only instances, so callers can compare them with ==. Each one carries an int id and a readable
 * description.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * The operations a service access point can be used for (compared with ==).
 */
public class DeviceOperationType {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public static final DeviceOperationType FILE_TRANSFER = new DeviceOperationType(1, "file transfer");
    public static final DeviceOperationType EXECUTE_COMMAND = new DeviceOperationType(2, "execute command");

    private final int id;
    private final String description;

    /**
     * Private so no other instance can exist; a second object with the same id would fail an ==
     * comparison.
     */
    private DeviceOperationType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
