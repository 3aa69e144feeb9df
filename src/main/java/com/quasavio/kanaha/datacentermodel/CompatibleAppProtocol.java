/*
 * A mutable bean with one int field, the client protocol id, exposed through a getter and setter
 * that do no checking.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A client application protocol that can talk to a host application protocol.
 */
public class CompatibleAppProtocol {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Reads as 0 before any set because int fields default to zero, so zero cannot be told apart
     * from never set.
     */
    private int clientAppProtocolID;

    public int getClientAppProtocolID() {
        return clientAppProtocolID;
    }

    public void setClientAppProtocolID(int clientAppProtocolID) {
        this.clientAppProtocolID = clientAppProtocolID;
    }
}
