/*
 * Implements the DAO factory interface by handing out this package's implementations, one per
 * getter. Each getter builds a new object on every call and keeps no reference to it, so callers
 * get no shared instance through the factory. The DAOs shown take their connection on each call.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.dao.ApplicationProtocolDAO;
import com.quasavio.kanaha.datacentermodel.dao.ApplicationProtocolOperationDAO;
import com.quasavio.kanaha.datacentermodel.dao.CompatibleAppProtocolDAO;
import com.quasavio.kanaha.datacentermodel.dao.DefaultProtocolEndPointDAO;
import com.quasavio.kanaha.datacentermodel.dao.NetworkInterfaceDAO;
import com.quasavio.kanaha.datacentermodel.dao.ProtocolEndPointDAO;
import com.quasavio.kanaha.datacentermodel.dao.ServerDAO;
import com.quasavio.kanaha.datacentermodel.dao.UserCredentialsDAO;

/**
 * The data access objects of the data center model on the product's database.
 */
public class DAOFactory implements com.quasavio.kanaha.datacentermodel.dao.DAOFactory {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The names are fully qualified because the imports bind the simple names to the dao
     * interfaces, so a bare new ProtocolEndPointDAO() would name the interface and fail to
     * compile.
     */
    public ProtocolEndPointDAO getProtocolEndPointDAO() {
        return new com.quasavio.kanaha.datacentermodel.oracle.ProtocolEndPointDAO();
    }

    public ApplicationProtocolDAO getApplicationProtocolDAO() {
        return new com.quasavio.kanaha.datacentermodel.oracle.ApplicationProtocolDAO();
    }

    public ApplicationProtocolOperationDAO getApplicationProtocolOperationDAO() {
        return new com.quasavio.kanaha.datacentermodel.oracle.ApplicationProtocolOperationDAO();
    }

    public CompatibleAppProtocolDAO getCompatibleAppProtocolDAO() {
        return new com.quasavio.kanaha.datacentermodel.oracle.CompatibleAppProtocolDAO();
    }

    public DefaultProtocolEndPointDAO getDefaultProtocolEndPointDAO() {
        return new com.quasavio.kanaha.datacentermodel.oracle.DefaultProtocolEndPointDAO();
    }

    /**
     * The getter names mix Dao and DAO only because they follow the interface; the returned types
     * are unaffected.
     */
    public NetworkInterfaceDAO getNetworkInterfaceDao() {
        return new com.quasavio.kanaha.datacentermodel.oracle.NetworkInterfaceDAO();
    }

    public ServerDAO getServerDao() {
        return new com.quasavio.kanaha.datacentermodel.oracle.ServerDAO();
    }

    public UserCredentialsDAO getUserCredentialsDao() {
        return new com.quasavio.kanaha.datacentermodel.oracle.UserCredentialsDAO();
    }
}
