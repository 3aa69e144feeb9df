/*
 * Base holder for the credentials of a service access point: a numeric id, a search key for
 * picking among several credentials, and a credentials type id; PasswordCredentials and
 * RsaCredentials extend it with their own sign-in data.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * Credentials of a service access point, chosen by their search key.
 */
public class UserCredentials {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private int id;
    private String searchKey;
    /**
     * An int, so it reads 0 until set.
     */
    private int credentialsTypeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getCredentialsTypeId() {
        return credentialsTypeId;
    }

    public void setCredentialsTypeId(int credentialsTypeId) {
        this.credentialsTypeId = credentialsTypeId;
    }
}
