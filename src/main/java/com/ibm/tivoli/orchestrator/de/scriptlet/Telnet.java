/*
 * Produces the Expect text that opens and closes a telnet session to a managed system. login
 * resolves the access point's port and the system's management IP address, and fetches password
 * credentials for the chosen key. It then emits Tcl set commands for user, pass, target and port,
 * followed by the login.telnet template; logout returns the logout.telnet template. ScriptletImpl
 * loads this class by name when an access point's application protocol is named Telnet, and places
 * the two fragments around the script.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.CredentialsType;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Instantiated reflectively from the protocol name, so the class's simple name must match that
 * name exactly.
 */
public class Telnet extends Protocol {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-F75\n" +
      "(C) Copyright Examplesoft Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -" +
      "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

    /**
     * @see com.ibm.tivoli.orchestrator.de.scriptlet.Protocol#login(Connection, int, String)
     */
    public String login(Connection conn, int sapId, String executeCredentialsKey) throws SQLException, DeploymentException {
        ProtocolEndPoint sap = daos.getProtocolEndPointDAO().findById(conn, sapId);
        int targetDeviceId = sap.getManagedSystemId();
        final String port = "set port " + sap.getPort() + "\n";
        String targetIPAddress = findManagementIpaddress(conn, targetDeviceId);

        // The key passed in is resolved through the access point's execute connection info; the
        // credentials key actually used comes from that info.
        OperationsConnectionInfo executeSapsInfo = getExecuteConnectionInfo(conn, sap, executeCredentialsKey);

        String credentialsKey = executeSapsInfo.getExecuteSapInfo().getCredentialsKey();
        CredentialsManagerProxy credentialsMgr = new CredentialsManagerProxy();

        UserCredentials userCredentials;
        String userName;
        String password;

        try {
            userCredentials = credentialsMgr.findCredentialsBySAPAndKey(sap.getId(), credentialsKey);

            // Only password-type credentials can feed a telnet login. Missing or other-typed
            // credentials fail with a DeploymentException carrying the credentials id (null when
            // absent) and the access point id.
            if (userCredentials == null ||
                    userCredentials.getCredentialsTypeId() != CredentialsType.PASSWORD.getId()) {
                throw new DeploymentException(DEErrorCode.COPTDM126EinvalidPasswordCredentials,
                        new String[] {(userCredentials == null ? null : "" + userCredentials.getId()),
                                        "sap id: " + sap.getId()});
            }

            PasswordCredentials credentials = credentialsMgr.findPasswordCredentials(userCredentials.getId());

            userName = credentials.getUsername();
            password = credentials.getPassword();
            credentials.getEnablePassword();

        } catch (ObjectNotFoundException e1) {
            throw new DeploymentException(e1);
        }

        try {
            StringBuffer result = new StringBuffer(1000);
            // escape the credentials so they stay literal inside the quoted Tcl strings
            result.append("set user \"").append(userName == null ? null : ScriptletImpl.esc(userName)).append("\"\n");
            result.append("set pass \"").append(password == null ? null : ScriptletImpl.esc(password)).append("\"\n");
            result.append("set target \"").append(targetIPAddress).append("\"\n");
            result.append(port);
            // The template comes last so it can use user, pass, target and port as already set.
            result.append(ReflectionHelper.loadFile("login.telnet"));

            return result.toString();
        } catch (IOException e) {
            throw new KanahaSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
        }
    }

    /**
     * @see com.ibm.tivoli.orchestrator.de.scriptlet.Protocol#logout()
     */
    public String logout() {
        // An IOException from loading the template is rethrown as the unchecked
        // KanahaSystemException, as in login.
        try {
            return ReflectionHelper.loadFile("logout.telnet");
        } catch (IOException e) {
            throw new KanahaSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
        }
    }

}
