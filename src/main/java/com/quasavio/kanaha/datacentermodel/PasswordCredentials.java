/*
 * Adds a user name, password and enable password to the id, search key and type id inherited from
 * UserCredentials; it is a plain holder with no checks, so each value is null until its setter
 * runs.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * User name and password credentials.
 */
public class PasswordCredentials extends UserCredentials {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private String username;
    private String password;
    /**
     * A third secret kept apart from password; nothing here ties the two together or requires
     * either of them.
     */
    private String enablePassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEnablePassword() {
        return enablePassword;
    }

    public void setEnablePassword(String enablePassword) {
        this.enablePassword = enablePassword;
    }
}
