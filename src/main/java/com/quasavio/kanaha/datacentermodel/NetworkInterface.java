/*
 * Holds one network interface by its IP address alone; the network interface DAO fills it from the
 * ip_address column, and the value stays null until set.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A network interface of a managed system.
 */
public class NetworkInterface {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private String ipaddress;

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }
}
