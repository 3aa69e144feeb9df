package com.quasavio.kanaha.datacentermodel;

/**
 * The service access point a managed system uses by default for one device operation type.
 */
public class DefaultProtocolEndPoint {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Id of a ProtocolEndPoint, to be resolved with ProtocolEndPointDAO.findById, which returns
     * null when no access point has that id.
     */
    private int defaultEndPointId;

    public int getDefaultEndPointId() {
        return defaultEndPointId;
    }

    public void setDefaultEndPointId(int defaultEndPointId) {
        this.defaultEndPointId = defaultEndPointId;
    }
}
