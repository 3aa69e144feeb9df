package com.quasavio.kanaha.datacentermodel;

/**
 * A row of DCM_OBJECT: any object of the data center model (server, network
 * interface, ...), its name, type and language territory (locale, e.g. en_US).
 */
public class DcmObject {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private int id;
    private String name;
    private String type;
    private String languageTerritory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguageTerritory() {
        return languageTerritory;
    }

    public void setLanguageTerritory(String languageTerritory) {
        this.languageTerritory = languageTerritory;
    }
}
