/*
 * Static factory that builds a new DeploymentEngineUC on every call to newDeploymentEngineUC and
 * caches nothing, so two calls never return the same object.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * Creates the use-case objects of the data center model.
 */
public class UCFactory {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public static DeploymentEngineUC newDeploymentEngineUC() {
        return new DeploymentEngineUC();
    }
}
