package com.quasavio.kanaha.datacentermodel;

/**
 * A row of DCM_OBJECT: any object of the data center model (server, network
 * interface, ...), as far as the engine reads it: its language territory
 * (locale, e.g. en_US).
 */
public class DcmObject {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Stored as given, e.g. en_US. Nothing here checks or splits the format, so a malformed value
     * surfaces only where it is used.
     */
    private String languageTerritory;

    public String getLanguageTerritory() {
        return languageTerritory;
    }

    public void setLanguageTerritory(String languageTerritory) {
        this.languageTerritory = languageTerritory;
    }
}
