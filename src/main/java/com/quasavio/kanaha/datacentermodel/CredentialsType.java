package com.quasavio.kanaha.datacentermodel;

/**
 * The kinds of user credentials (USER_CREDENTIALS.credentials_type_id).
 */
public class CredentialsType {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** User name and password (PASSWORD_CREDENTIALS). */
    public static final CredentialsType PASSWORD = new CredentialsType(1);
    /** User name signing in with the RSA key of the deployment engine's user (RSA_CREDENTIALS). */
    public static final CredentialsType RSA = new CredentialsType(2);

    /**
     * Must equal USER_CREDENTIALS.credentials_type_id. The constructor is private, so PASSWORD and
     * RSA are the only instances and can be compared with ==.
     */
    private final int id;

    private CredentialsType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
