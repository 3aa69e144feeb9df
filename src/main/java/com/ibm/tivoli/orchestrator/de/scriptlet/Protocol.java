package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocolOperation;
import com.quasavio.kanaha.datacentermodel.CompatibleAppProtocol;
import com.quasavio.kanaha.datacentermodel.DataCenterSystemException;
import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.dao.NetworkInterfaceDAO;
import com.quasavio.kanaha.datacentermodel.dao.ProtocolEndPointDAO;
import com.quasavio.kanaha.datacentermodel.oracle.DAOFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.util.ShellCommandException;
import com.quasavio.kanaha.util.ShellCommandHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;
import com.quasavio.kanaha.util.exception.TimeOutException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Abstraction for an abstract Application Level Protocol used 
 * to access a target sever. An Application Level protocol is 
 * ftp, ssh, telnet, ect.
 *
 */
public abstract class Protocol {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-F75\n"
            + "(C) Copyright IBM Corp.  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n" 
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Cached id of the server this code runs on. -1 means not looked up yet. It is shared by every
	 * Protocol instance and only read or written inside the synchronized getLocalServerId.
	 */
	private static int localServerId = -1;
	/**
	 * One DAO factory shared by all protocols and used for every lookup below.
	 */
	protected static final com.quasavio.kanaha.datacentermodel.dao.DAOFactory daos = new DAOFactory();
	/**
	 * Names of execute protocols to try first, in order. When null, sortPriorityProtocols keeps
	 * the DAO order unchanged.
	 */
	private String[] executeProtocols;

	
	/**
	 * Generate a protocol dependent login script. The method returns a script that can be used to login to the server managed by this sap. 
	 * @param conn A valid DB connection.
	 * @param sapId The if of the sap used to login to a server.
	 * @param credentialsKey The critieria to use when selecting credentials to use in logging into a server.
	 * @return The Script used to login into a sapId using credentialsKey.
	 * @throws DeploymentException Thrown if a protocol dependent exception occurs. 
	 * @throws SQLException Thrown if an unexpected SQLException occurs.
	 */
	public abstract String login(Connection conn, int sapId, String credentialsKey) throws SQLException, DeploymentException;

	
	/**
	 * Generate a protocol dependent logout script. The method returns a script that can be used to logout of the server managed by this sap. 
	 * @return The Script used to logout of the server.
	 */
	public abstract String logout();

	/**
	 * Find and return the IP address of the managed system. Network interfaces found with a null NIC are
	 * preferred; if there are none, the first accessible network interface of the system is used.
	 * 
	 * @param conn A valid DB connection.
	 * @param systemId The managed system whose management IP address is wanted.
	 * @return The management IP address of the systemId, or null if no network interface is found
	 * @throws SQLException Thrown if an unexpected SQLException occurs.
	 */
    protected String findManagementIpaddress(Connection conn, int systemId) throws SQLException {
        
        NetworkInterfaceDAO dao = daos.getNetworkInterfaceDao();
        // Interfaces with a null NIC are preferred. The accessible-interface query runs only when
        // that first query returns nothing. The first element of whichever collection is non-empty
        // is returned, so the result follows the DAO's ordering.
        Collection ifaces = dao.findBySystemIdWithNullNic(conn, systemId);
        if (ifaces.size() <= 0) {
            ifaces = dao.findAccassibleBySystemId(conn, systemId);
        }
        if (ifaces.size() > 0) {
            NetworkInterface iface = (NetworkInterface) ifaces.iterator().next();
            return iface.getIpaddress();
        }

        return null;

    }

	/**
	 * Return the id of the server the code running on. If the the server id
	 * has not been found already, a new database query occurs. */
	protected static synchronized int getLocalServerId(Connection conn) 
				throws DeploymentException {
		
		// A failed lookup leaves the cache at -1, so the next call runs the hostname command
		// again. Only a successful lookup is cached. Synchronizing on the class keeps concurrent
		// first callers from running the lookup twice.
		if (localServerId < 0) {
			// Lookup the id for this server.
            ShellCommandHelper cmdHelper = new ShellCommandHelper("hostname");
            try {                
                String localServerName = cmdHelper.execute();                
                // The output is trimmed before the name lookup, so surrounding whitespace such as
                // a trailing newline does not break the match. Blank output is an error rather
                // than a query for an empty name.
                if (localServerName == null || localServerName.trim().length() == 0) {
                    throw new DeploymentException(ErrorCode.COPTDM039EccCannotfindthelo_perationnotfound);                    
                }
                
                Server localServer = daos.getServerDao().findByName(conn, localServerName.trim());                
                if (localServer == null) {
                    throw new DeploymentException(ErrorCode.COPTDM094EdeCannotLocateLocalServer, localServerName.trim());
                }                
                localServerId = localServer.getId();
                
            } catch (ShellCommandException e) {
                throw new DeploymentException(e);
	        } catch (TimeOutException e) {
	            throw new DeploymentException(e);
	        } catch (SQLException e) {
	            // SQL failures are wrapped in DataCenterSystemException, not in the
	            // DeploymentException used for the other failures here.
	            throw new DataCenterSystemException(e);
	        }
		}		
		return localServerId;
	}
	
    
	/**
     * This method takes in a hostSap and a clientDeviceId, and checks if there is 
     * have matching sap for communication on the client device.
	 * 
	 * @param conn              database connection
     * @param clientDeviceId    the device Id of the client device to query
     * @param hostSap           the host sap we are trying to match
     * @param operationType     the operation to be performed on this sap
     * @param copyCredentialsKey        the credentials key of this host sap
     * @param executeCredentialsKey     the execution credentials key of the overall copy operation
     * @param matchedSaps       the data structure to get the information of matched saps
     */
    public void findMatchingClientSaps(Connection conn, int clientDeviceId, ProtocolEndPoint hostSap, 
            DeviceOperationType operationType, String copyCredentialsKey, String executeCredentialsKey,
            OperationsConnectionInfo matchedSaps) throws DeploymentException, SQLException {
        
        ProtocolEndPointDAO pepDAO = daos.getProtocolEndPointDAO();
        // Client saps speaking the host sap's own protocol come first. Saps of compatible client
        // protocols are appended after them, so exact protocol matches are tried before compatible
        // ones.
        Collection clientSaps = pepDAO.findByManagedSystemAppProtocolHost(conn, new Integer(clientDeviceId), 
                    hostSap.getAppProtocolId(), false);

        Collection compatibleProtocols = daos.getCompatibleAppProtocolDAO().findByHostProtocol(conn, hostSap.getAppProtocolId());
        if (compatibleProtocols != null) {
            
            Iterator iterCompatible = compatibleProtocols.iterator();
            while (iterCompatible.hasNext()) {

                CompatibleAppProtocol compAppProtocol = (CompatibleAppProtocol) iterCompatible.next();
                Collection compatibleClientSaps = pepDAO.findByManagedSystemAppProtocolHost(conn, new Integer(clientDeviceId), 
                                    compAppProtocol.getClientAppProtocolID(), false);
                
                // add saps to client saps vector
                clientSaps.addAll(compatibleClientSaps);
            }            
        }
 
        // go through each client sap performing the operation
        Iterator clientSapsIter = clientSaps.iterator();
        // Stops at the first client sap that makes the information valid for the operation. Later
        // client saps are not examined.
        while (clientSapsIter.hasNext()) {
            
            ProtocolEndPoint clientSap = (ProtocolEndPoint) clientSapsIter.next();
            
            try {

                // Find the intersection of the two saps for the given operation.
                if (DeviceOperationType.FILE_TRANSFER == operationType) {
                    
                    // For a file transfer, a copy match alone does not end the search. An execute
                    // path from the local server to the client's system must also be found, or the
                    // loop moves on to the next client sap.
                    findMatchingSapsCredentials(conn, hostSap, clientSap, copyCredentialsKey, matchedSaps.getCopySapInfo());
                    if ( matchedSaps.getCopySapInfo().isInformationValid()) {
                        
                        // we found a matching copy sap, now try matching the execution protocols
                        // for the given selected sap
                        try {
                            // The local server is passed as the client device and the client sap's
                            // system as the host. The search therefore looks for a way for this
                            // server to run commands on the transfer target. Error 106 is
                            // swallowed so another client sap can still be tried.
                            findMatchingExecuteSaps(conn, Protocol.getLocalServerId(conn), clientSap.getManagedSystemId(),
                                    copyCredentialsKey, executeCredentialsKey, matchedSaps);
                        } catch (DeploymentException ex) {
                            if (ex.getErrorCode() != ErrorCode.COPTDM106EdeIncompatibleSapConnection)
                                throw ex;
                        }
                    }
                } else if (DeviceOperationType.EXECUTE_COMMAND == operationType) {
                    findMatchingSapsCredentials(conn, hostSap, clientSap, executeCredentialsKey, matchedSaps.getExecuteSapInfo());
                }

                // if we found a set of valid matching saps then we are done, jump out of the loop 
                if (matchedSaps.isInformationValid(operationType)) {
                    break;
                }
                
            } catch (DeploymentException e) {
                
                // A missing credential for the preferred key is treated as no match for this
                // client sap, and the loop continues. Any other deployment error aborts the whole
                // search.
                if (e.getErrorCode() != ErrorCode.COPTDM085EdeCannotFindSapWithCredentialsKey) {
                    throw e;
                }
            }
        }
    }
    
	
	/**
	 * This method will search for a matching peer credentials and store results in the input host Sap
     * connection info.  We search in the following order
     * 1) First give preference to the given cred key
     * 2) If above not found, look for the default credentials on the peer.  If a match exists, use it 
     *    as our connection method 
     * 3) Finally look for any usable credentials between two saps
     * 
	 * @param conn                  database connection
	 * @param hostSap               the host sap we are checking for
	 * @param clientSap             the client we are looking at
     * @param preferCredentials     the preferred credetials to look for
	 * @param connectionInfo        the data structure to store the result
     */
    private void findMatchingSapsCredentials(Connection conn, ProtocolEndPoint hostSap, ProtocolEndPoint clientSap, 
                String preferCredentials, SapConnectionInfo connectionInfo) throws DeploymentException, SQLException {
        
        // locate the credentials first on the source sap
        CredentialsManagerProxy credentialsManager = new CredentialsManagerProxy();        
        UserCredentials hostCred = null;
        
        // give preference to key if it is valid
        if (CommandDriver.isValidString(preferCredentials) && 
                !preferCredentials.trim().equalsIgnoreCase("default")) {

            // An explicit key other than "default" (trimmed, case-insensitive) must exist on the
            // host sap, or error 085 is thrown. Without such a key, a missing default credential
            // is not an error.
            try {   
                hostCred = credentialsManager.findCredentialsBySAPAndKey(hostSap.getId(), preferCredentials);
            } catch (ObjectNotFoundException e) {
                throw new DeploymentException(ErrorCode.COPTDM085EdeCannotFindSapWithCredentialsKey, new String[] { String
                        .valueOf(hostSap.getManagedSystemId()), String.valueOf(hostSap.getId()), preferCredentials, }, e);
            }
        } else {
            
            // no valid value given, search for a default cred if it exists
            try {                
                hostCred = credentialsManager.findCredentialsBySAPAndKey(hostSap.getId(), "default");                
            } catch (ObjectNotFoundException e) {                
                // ignore eat this, go search linearly
            }
        }
        
        // we have a host cred based on supplied creds, now check if this is compatible with peer
        if (hostCred != null) {
            
            // we did find a match, now see if this is compatible with peer sap
            if (this.findPeerCredentialsMatch(conn, hostCred, clientSap) != null) {
 
                // yes match indeed, set up results and done
                connectionInfo.setInformation(new Integer(hostSap.getId()), new Integer(clientSap.getId()), hostCred.getSearchKey());  
            } else if (CommandDriver.isValidString(preferCredentials) && 
                    !preferCredentials.trim().equalsIgnoreCase("default")) {
                // we were given a valid creds but yet no match, done
                return;
            }            
        }
        
        // With an explicit key, this point is reached only after a match has been stored, so
        // explicit keys never fall back to other credentials. Information stored on the same
        // object by an earlier call also counts as valid, which skips both fallbacks.
        if (!connectionInfo.isInformationValid()) {
            
            // couldn't find a match in that way, try looking with the default credentials of the other sap
            // if the other sap has them
            UserCredentials clientCred = null;
            
            try {            
                // The client's default credential is used only if the host sap holds one with the
                // same search key. The client's spelling of that key is the one recorded.
                clientCred = credentialsManager.findCredentialsBySAPAndKey(clientSap.getId(), "default");                
                
                if ( this.findPeerCredentialsMatch(conn, clientCred, hostSap) != null) {

                    // yes match indeed, set up results and done
                    connectionInfo.setInformation(new Integer(hostSap.getId()), new Integer(clientSap.getId()), clientCred.getSearchKey());
                }

            } catch (ObjectNotFoundException e) {                
                // eat this exception and continue
            }
            
            if (!connectionInfo.isInformationValid()) {
                
                // this section of codes will check to find any credentials that a set up to be used in between the
                // two end discovery points.
                Collection hostCreds = daos.getUserCredentialsDao().findByProtocolEndPoint(conn, hostSap.getId());
                Iterator hostCredsIter = hostCreds.iterator(); 
                // Host credentials are tried in DAO order. The first one with a same-key
                // credential on the client sap wins.
                while(hostCredsIter.hasNext() && !connectionInfo.isInformationValid() ) {
                    
                    hostCred = (UserCredentials) hostCredsIter.next();
                    if (this.findPeerCredentialsMatch(conn, hostCred, clientSap) != null) {

                        // yes match indeed, set up results and done
                        connectionInfo.setInformation(new Integer(hostSap.getId()), new Integer(clientSap.getId()), hostCred.getSearchKey()); 
                    }
                }
            }
        }
    }

	
	/**
	 * This method will search for credentials that is matched and useable between two saps
     * 
	 * @param conn              database connection
	 * @param srcCredentials    the source creds we are trying to matching
	 * @param peerSap           the peer sap we are checking for between two credentials
	 * @return the matching credentials of the peer sap, or null if none match
     */
    private UserCredentials findPeerCredentialsMatch(Connection conn, UserCredentials srcCredentials, ProtocolEndPoint peerSap)
                throws SQLException {
 
        // look in the peer sap for a match in the search key
        Collection peerSapCreds = daos.getUserCredentialsDao().findByProtocolEndPoint(conn, peerSap.getId());
        Iterator peerSapCredsIter = peerSapCreds.iterator();
        while (peerSapCredsIter.hasNext()) {
            
            UserCredentials peerCreds = (UserCredentials)peerSapCredsIter.next();
            // Keys compare trimmed and ignoring case, so " Default" matches "default". The first
            // peer credential in DAO order that matches is returned.
            if (srcCredentials.getSearchKey().trim().equalsIgnoreCase(peerCreds.getSearchKey().trim())) {
                
                // we have found a matching creds set
                return peerCreds;
            }
        }
        return null;
    }

	
	/**
	 * Find a set of executes saps that is acceptable between discovery end points.
	 * 
	 * @param conn database connection
	 * @param clientDeviceId the client device id that is to be used for the execution of the command
	 * @param hostDeviceId the host device id of where the command is to be executed
	 * @param copyCredentialsKey credential key of the copy protocol
	 * @param executeCredentialsKey credential key of the execution protocol
	 * @param matchedSaps the matched execution saps found
	 * 
	 * @throws DeploymentException - if any error occurs 
	 */
    private void findMatchingExecuteSaps(Connection conn, int clientDeviceId, int hostDeviceId, String copyCredentialsKey, 
                String executeCredentialsKey, OperationsConnectionInfo matchedSaps) throws DeploymentException, SQLException {

        // need to handle special case for client and host being same
        if (clientDeviceId == hostDeviceId) {
            
            // configuration suggests that we run locally
            ApplicationProtocol localExecProtocol = daos.getApplicationProtocolDAO().findByName(conn, "LOCAL-EXEC");
            // When both sides are the same system and a LOCAL-EXEC sap exists, that sap is used
            // with key "default" and no client sap, and no remote protocol is searched. If either
            // lookup finds nothing, the normal search below runs even for a local target.
            if (localExecProtocol != null) {
                
                // we have found the local execute protocol see if there are any saps associated with it
                Collection localExecSaps =  
                    daos.getProtocolEndPointDAO().findByManagedSystemAppProtocolHost(conn, new Integer(clientDeviceId), localExecProtocol.getId(), true); 

                if (!localExecSaps.isEmpty()) {
                    
                    // we have a set of valid saps
                    ProtocolEndPoint localExecSap = (ProtocolEndPoint) localExecSaps.iterator().next();
                    matchedSaps.getExecuteSapInfo().setInformation(new Integer(localExecSap.getId()), null, "default");                    
                    return;
                }
            }
        }

        // Get the list of applications protocols to execute from a system.
        Collection appProtocols =  
            daos.getApplicationProtocolOperationDAO().findByOperationType(conn, DeviceOperationType.EXECUTE_COMMAND.getId());
        // Only a null result raises 106. An empty collection simply finds nothing and returns with
        // the execute information unset.
        if (appProtocols == null) {
            throw new DeploymentException(ErrorCode.COPTDM106EdeIncompatibleSapConnection, 
                    new String[]{String.valueOf(clientDeviceId), String.valueOf(hostDeviceId),
                            DeviceOperationType.EXECUTE_COMMAND.getDescription()
                    });    		
        }
        
        // Prioritize the protocol use with the system default application protocol first.
        appProtocols = sortPriorityProtocols(conn, appProtocols, executeProtocols);
        
        // Look for matching saps with each supported protocol.
        Iterator protocolIter = appProtocols.iterator();
        // Every protocol is visited even after a match. Later passes skip host saps once the
        // execute information is valid, but findMatchingSaps still tries the default host endpoint
        // each time.
        while (protocolIter.hasNext()) {
            
            ApplicationProtocolOperation appProtocolOp = (ApplicationProtocolOperation)protocolIter.next();            
            findMatchingSaps(conn, clientDeviceId, hostDeviceId, appProtocolOp.getAppProtocolID(), DeviceOperationType.EXECUTE_COMMAND, 
                        copyCredentialsKey, executeCredentialsKey, matchedSaps);
        }
    }
    
    /**
     * This routine will sort the input list of protocols and move all the priority protocols in the front.
     * The remaining protocols will be placed in the tail of the list.  The priority is defined as the same
     * order as in the priorityProtocols array.
     * 
     * @param conn the db connection
     * @param protocolList list of protocols to sort.
     * @param priorityProtocols names of the protocols to put first, may be null
     * @return the sorted protocols
     */
    public Collection sortPriorityProtocols(Connection conn, Collection protocolList, String [] priorityProtocols) throws SQLException {

        // Example: operations for protocols [A, B, C] with priorities {"C", "A"} give [C, A, B].
        // Entries not named in the priorities keep their input order. The input collection itself
        // is not changed.
        ArrayList sortedProtocols = new ArrayList();
        Collection unspecifiedList = new ArrayList();
        unspecifiedList.addAll(protocolList);
        
        for (int protocolIndex=0; priorityProtocols != null && protocolIndex<priorityProtocols.length; protocolIndex++) {
            
            // lookup each of the priority protocol pick out the ones in the given collection of protocols
            ApplicationProtocol appProtocol = daos.getApplicationProtocolDAO().findByName(conn, priorityProtocols[protocolIndex]);
            
            Iterator protocolIter = protocolList.iterator();
            while (protocolIter.hasNext()) {
                
                ApplicationProtocolOperation appProtocolOp = (ApplicationProtocolOperation)protocolIter.next();        
                
                // Ids compare as ints. If several operations share the protocol id, all of them
                // move to the front in input order.
                if (appProtocolOp.getAppProtocolID() == appProtocol.getId()) {
                    
                    // this is one of our favorite protocol, add it to front and remove it from the list
                    sortedProtocols.add(appProtocolOp);
                    unspecifiedList.remove(appProtocolOp);
                }            
            }
        }
        
        // add back all the protocols we did not specify
        sortedProtocols.addAll(unspecifiedList);
        return sortedProtocols;
    }
    
	
	/**
	 * Find a set of matching saps between a discovery end point and a client device that is 
     * capable to perform the specified operation type.
	 * 
	 * @param conn                  database connection
	 * @param clientDeviceId        the client device ID we are looking for
	 * @param hostDeviceId          the host device id we are looking at
     * @param protocolId            the protocol type we are trying to match
     * @param operationType         the operations that the input protocol ID must support
     * @param copyCredentialsKey    the key search criteria for copy credential selection
     * @param executeCredentialsKey the key search criteria for execute credential selection
     * @param matchedSaps           the matched Saps results
     */
    public void findMatchingSaps(Connection conn, int clientDeviceId, int hostDeviceId, int protocolId, DeviceOperationType operationType, 
							String copyCredentialsKey, String executeCredentialsKey, OperationsConnectionInfo matchedSaps) 
							throws DeploymentException, SQLException {

	    if (DeviceOperationType.FILE_TRANSFER == operationType) {
	        // Only a file-transfer search calls init. The execute search runs nested inside a
	        // file-transfer search and must keep the copy information already stored in
	        // matchedSaps.
	        matchedSaps.init();
	    }

	    // see if there are any saps/stp configured for use on this host
	    DefaultProtocolEndPoint defaultHostEndPoint = daos.getDefaultProtocolEndPointDAO().findBySystemOperation(conn, 
	            	hostDeviceId, operationType.getId());
	    
	    ProtocolEndPoint pepHost = null;
	    if (defaultHostEndPoint != null) {
	        
	        // we found the default sap, go see what is compatible with it
	        pepHost = daos.getProtocolEndPointDAO().findById(conn, defaultHostEndPoint.getDefaultEndPointId());
	        // The configured default host endpoint is tried first, whatever its protocol. The loop
	        // below skips it by id so it is not searched twice.
	        findMatchingClientSaps(conn, clientDeviceId, pepHost, operationType, copyCredentialsKey, executeCredentialsKey, matchedSaps);
	    }
	
	    // Get a list of all the supported saps of specified type. 
		Collection hostSaps = daos.getProtocolEndPointDAO().findByManagedSystemAppProtocolHost(conn, new Integer(hostDeviceId), protocolId, true);						    

		// Look for supported saps until a set match the criteria.
		Iterator hostSapsIter = hostSaps.iterator();	
		// Stops at the first host sap that makes the information valid for the operation.
		while (hostSapsIter.hasNext() && !matchedSaps.isInformationValid(operationType)) {
			
			ProtocolEndPoint hostSap = (ProtocolEndPoint)hostSapsIter.next();
			
			// if the sap just checked in above then we can skip it
			if (pepHost == null || pepHost.getId() != hostSap.getId()) {
			    findMatchingClientSaps(conn, clientDeviceId, hostSap, operationType, copyCredentialsKey, executeCredentialsKey, 
			            matchedSaps);
			}
		}
	}
	
	/**
	 * Get connection information for a sap using the server running the Java Adapter
	 * as a pivot system
	 * @param conn  database connection
	 * @param sap the protoco end point to find matches on
	 * @param executeCredentialsKey the key search criteria for execute credential selection
	 * @return the matched execute connection information
	 */
	protected OperationsConnectionInfo getExecuteConnectionInfo(Connection conn, ProtocolEndPoint sap, String executeCredentialsKey) 
							throws DeploymentException, SQLException {
		
		OperationsConnectionInfo executeSapsInfo = new OperationsConnectionInfo();
        int localServerId = Protocol.getLocalServerId(conn);
		// The local server is the client side here. No copy key is passed because only execute
		// information is wanted. If nothing matches, 076 is thrown rather than returning empty
		// information.
		findMatchingClientSaps(conn, localServerId, sap, DeviceOperationType.EXECUTE_COMMAND, null, executeCredentialsKey, executeSapsInfo);                
        if (!executeSapsInfo.isInformationValid(DeviceOperationType.EXECUTE_COMMAND)) {
        	throw new DeploymentException(ErrorCode.COPTDM076EdeCannotFindMatchingClientCredentials, new String[]{
                    String.valueOf(localServerId),
                    String.valueOf(sap.getId()) 
        	});
        }
		return executeSapsInfo;
	}
}
