/*
 * A plain data holder with a single int protocol id, read and written through an unchecked getter
 * and setter.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A device operation type that an application protocol can perform.
 */
public class ApplicationProtocolOperation {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Stays 0 until setAppProtocolID is called, since an int field defaults to zero; any value,
     * including a negative one, is stored as given.
     */
    private int appProtocolID;

    public int getAppProtocolID() {
        return appProtocolID;
    }

    public void setAppProtocolID(int appProtocolID) {
        this.appProtocolID = appProtocolID;
    }
}
