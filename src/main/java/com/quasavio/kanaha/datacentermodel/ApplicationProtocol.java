package com.quasavio.kanaha.datacentermodel;

/**
 * An application protocol (SSH, Telnet, LOCAL-EXEC, ...). For the scriptlets the name is
 * also the class name of the protocol in com.ibm.tivoli.orchestrator.de.scriptlet.
 */
public class ApplicationProtocol {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * This id is the key that ApplicationProtocolDAO.findByPrimaryKey looks up.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Keep the name identical, case included, to the protocol class name in the scriptlet package,
     * because scriptlets treat it as that class name.
     */
    public void setName(String name) {
        this.name = name;
    }
}
