package com.ibm.tivoli.orchestrator.de.scriptlet;

/**
 * This class contains the key sap connection information between two saps.
 * It contains the host sap Id, client sap Id and the credential key to apply
 * at execution time.
 */

public class SapConnectionInfo {

    /**
     * All three fields start null, so a new object reports invalid until setInformation is called.
     */
    private String credentialsKey = null;
    private Integer hostSapId = null;
    private Integer clientSapId = null;
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-F75\n"
            + "(C) Copyright IBM Corp.  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n" 
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
 
    /**
     * Set valid information for this class
     */
    public void setInformation(Integer hostSapId, Integer clientSapId, String credentialsKey) {
        
        // Overwrites all three fields. Passing null for the key or the host sap id makes the
        // object invalid again.
        setHostSapId(hostSapId);
        setClientSapId(clientSapId);        
        setCredentialsKey(credentialsKey);
    }
    
    /**
     * Check to see if we have valid data inside this class.
     * 
     * @return true if this object contains valid data;
     *         false otherwise
     */
    public boolean isInformationValid() {
        
        // The client sap id does not count toward validity. A LOCAL-EXEC match stores a null
        // client sap id and is still valid.
        return (getCredentialsKey() != null && getHostSapId() != null); 
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Get/set methods
    /**
     * @return Returns the credentialsKey.
     */
    public String getCredentialsKey() {
        return credentialsKey;
    }
    /**
     * @return Returns the hostSapId.
     */
    public Integer getHostSapId() {
        return hostSapId;
    }
    /**
     * @param credentialsKey The credentialsKey to set.
     */
    public void setCredentialsKey(String credentialsKey) {
        this.credentialsKey = credentialsKey;
    }
    /**
     * @param hostSapId The hostSapId to set.
     */
    public void setHostSapId(Integer hostSapId) {
        this.hostSapId = hostSapId;
    }
    /**
     * @return Returns the clientSapId.
     */
    public Integer getClientSapId() {
        return clientSapId;
    }
    /**
     * @param clientSapId The clientSapId to set.
     */
    public void setClientSapId(Integer clientSapId) {
        this.clientSapId = clientSapId;
    }
}
