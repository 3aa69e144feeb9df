/*
 * Interface with one getter per data access object of the model, so callers reach every DAO
 * through one factory; the oracle package's DAOFactory implements it.
 */
package com.quasavio.kanaha.datacentermodel.dao;

/**
 * Gives the data access objects of the data center model.
 */
public interface DAOFactory {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    ProtocolEndPointDAO getProtocolEndPointDAO();

    ApplicationProtocolDAO getApplicationProtocolDAO();

    ApplicationProtocolOperationDAO getApplicationProtocolOperationDAO();

    CompatibleAppProtocolDAO getCompatibleAppProtocolDAO();

    DefaultProtocolEndPointDAO getDefaultProtocolEndPointDAO();

    /**
     * The Dao casing here and on the next two getters is part of the signature, so implementers
     * must match it exactly.
     */
    NetworkInterfaceDAO getNetworkInterfaceDao();

    ServerDAO getServerDao();

    UserCredentialsDAO getUserCredentialsDao();
}
