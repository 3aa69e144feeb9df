/*
 * Holds a server by its int id only, which reads 0 until set; ServerDAO.findByName returns an
 * instance of it, or null when no server has that name.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A server of the data center model.
 */
public class Server {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
