package com.quasavio.kanaha.datacentermodel;

/**
 * RSA key credentials: the user signs in with the key pair of the deployment engine's user.
 */
public class RsaCredentials extends UserCredentials {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Only the user name is stored. The key pair belongs to the deployment engine's user, not to
     * these credentials.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
