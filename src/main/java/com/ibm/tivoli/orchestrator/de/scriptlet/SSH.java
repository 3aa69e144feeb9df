/*
 * Builds the text of SSH login and logout scripts. login looks up the endpoint, the management IP
 * address of the system it belongs to, and the credentials that can be used from the local server
 * to reach it. It then puts a "set port" line in front of either a password script or an RSA
 * script. Each of these scripts is a few "set" lines followed by the text of a template loaded
 * through ReflectionHelper. logout returns its template text unchanged. Choosing the credentials
 * relies on the matching inherited from Protocol, and login fails if that matching finds nothing.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.CredentialsType;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.RsaCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The SSH login and logout functions.
 *
 */
public class SSH extends com.ibm.tivoli.orchestrator.de.scriptlet.Protocol {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-F75\n"
            + "(C) Copyright IBM Corp.  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n" 
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    	
	/**
	 * The key passed in only ranks the candidates during matching. The key actually used is the
	 * one the match settles on, which can be "default" or another key the two endpoints share.
	 */
	public String login(Connection conn, int sapId, String executeCredentialsKey) throws SQLException, DeploymentException {

		ProtocolEndPoint sap =  daos.getProtocolEndPointDAO().findById(conn, sapId);
    	int targetDeviceId = sap.getManagedSystemId();
	    // The line ends with a newline so the script that follows can be appended directly. For
	    // example, port 22 gives "set port 22\n".
	    final String port = "set port " + sap.getPort() + "\n";
    	// This is null when the system has no network interface, and StringBuffer.append then
    	// writes the four characters null into the target line.
    	String targetIPAddress = findManagementIpaddress(conn, targetDeviceId);
        
        // Find the credentials usable from the local server to this sap.
    	OperationsConnectionInfo executeSapsInfo = this.getExecuteConnectionInfo(conn, sap, executeCredentialsKey);
        String credentialsKey = executeSapsInfo.getExecuteSapInfo().getCredentialsKey();
    	CredentialsManagerProxy credentialsMgr = new CredentialsManagerProxy();
        
        try {
 
            // Looks up the credentials on the target endpoint by the matched key. An
            // ObjectNotFoundException is wrapped into a DeploymentException further down.
            UserCredentials userCredentials = credentialsMgr.findCredentialsBySAPAndKey(sap.getId(), credentialsKey);
            
            if (userCredentials == null ) {
            	throw new DeploymentException(DEErrorCode.COPTDM126EinvalidPasswordCredentials, new String[]{
                    (userCredentials == null ? null : "" + userCredentials.getId()),
                    "sap id: " + sap.getId()
                });
            }
            // The credentials type decides the script: PASSWORD sets both user and pass, RSA sets
            // only user, and any other type raises the same error as a missing record.
            if (userCredentials.getCredentialsTypeId() == CredentialsType.PASSWORD.getId() ) {
            	
                PasswordCredentials credentials =
                    credentialsMgr.findPasswordCredentials(userCredentials.getId());
                
                String username = credentials.getUsername();
                String password = credentials.getPassword();
                return port + sshPasswordScript(targetIPAddress, username, password);
                
            } else if (userCredentials.getCredentialsTypeId() == CredentialsType.RSA.getId()) {
            	
                RsaCredentials credentials =
                    credentialsMgr.findRsaCredentials(userCredentials.getId());
                
                String username = credentials.getUsername();
                return port + sshRsa(targetIPAddress, username);
                
            } else {
            	throw new DeploymentException(DEErrorCode.COPTDM126EinvalidPasswordCredentials, new String[]{
                    (userCredentials == null ? null : "" + userCredentials.getId()),
                    "sap id: " + sap.getId()
                });
            }

         } catch (ObjectNotFoundException e1) {
        	 throw new DeploymentException(e1);
		}

	}

	
	private String sshRsa(String target, String username) {
		try {
			StringBuffer result = new StringBuffer(1000);
			
			// Each value is wrapped in double quotes ahead of the login.ssh_rsa template text.
			// Failing to read the template becomes an unchecked KanahaSystemException.
			result.append("set user \"").append(username).append("\"\n");
			result.append("set target \"").append(target).append("\"\n");
			result.append(ReflectionHelper.loadFile("login.ssh_rsa"));
			return result.toString();

		} catch (IOException e) {
			throw new KanahaSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
		}
	}

	private String sshPasswordScript(String target, String username, String password) {
		try {
			StringBuffer result = new StringBuffer(1000);
			// The username and password go through ScriptletImpl.esc before quoting, while the
			// target address is appended as it is.
			result.append("set user \"").append(ScriptletImpl.esc(username)).append("\"\n");
			result.append("set pass \"").append(ScriptletImpl.esc(password)).append("\"\n");
			result.append("set target \"").append(target).append("\"\n");
			result.append(ReflectionHelper.loadFile("login.ssh_password"));

			return result.toString();

		} catch (IOException e) {
			throw new KanahaSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
		}
	}

	public String logout() {
		
		try {
			// Needs no endpoint or connection, so the same template text comes back on every call.
			return ReflectionHelper.loadFile("logout.ssh");
			
		} catch (IOException e) {
			throw new KanahaSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
		}
		
	}
}
