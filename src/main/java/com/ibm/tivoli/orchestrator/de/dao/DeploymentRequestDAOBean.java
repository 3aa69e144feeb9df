/*
 * Finds deployment requests flagged as in progress and asks the message translator to cancel or
 * clean up each one, and can be run from the command line. main reads the command from the first
 * argument, sets up JNDI, opens a read-write connection and passes it to the matching method. The
 * connection is closed in a finally block. Each translator call is wrapped in a privileged action
 * run through JaasClientProxy. Exceptions reaching main are logged, not rethrown.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.engine.UnexpectedDeploymentEngineException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.phoenix.jndi.JndiContextContributor;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.login.LoginException;

public class DeploymentRequestDAOBean extends BaseDAO {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5724-F75\n" + //
			"(C) Copyright IBM Corp.  2003, 2004\n" + //
			"All Rights Reserved\n" + //
			"US Government Users Restricted Rights -Use, duplication or \n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static TIOLogger log = TIOLogger.getTIOLogger(DeploymentRequestDAOBean.class);

	/**
	 * Requests that are already cancelled are skipped, so only live, uncancelled requests get a
	 * cancel call.
	 */
	public void cancelAllInProgress(Connection conn, final boolean printToConsole) throws DeploymentException, LoginException, PrivilegedActionException {
		try {
			Collection inProgressRequests = dtos.getDeploymentRequestDto().findByInProgress(conn, true);
			for (Iterator iterInProgressRequests = inProgressRequests.iterator(); iterInProgressRequests.hasNext();) {
				final DeploymentRequest request = (DeploymentRequest) iterInProgressRequests.next();
				// The query already asks for in-progress requests, but each row's flag is checked
				// again before acting.
				if (!request.isInProgress()) {
					continue;
				}
				// Only cancel skips cancelled requests; cleanUp sends them a clean-up call too.
				if (request.isCancelled()) {
					continue;
				}
				JaasClientProxy jaasClientProxy = new JaasClientProxy();
				// request and printToConsole are final so the anonymous action can read them when
				// the proxy runs it.
				jaasClientProxy.run(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						IMessageTranslatorProxy messageTranslator = new MessageTranslatorProxy();
						messageTranslator.cancelDeploymentRequest(request.getId());
						if (printToConsole) {
							System.out.println("Deployment request " + request.getId() + " for workflow " + request.getWorkflowName() + " has been cancelled successfully");
						}
						return null;
					}
				});
			}
		} catch (SQLException ex) {
			// Only JDBC failures from the lookup or iteration are wrapped here; exceptions from
			// the privileged action go out through the declared exceptions.
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Same loop as cancelAllInProgress, but it calls cleanUpDeploymentRequest and does not skip
	 * cancelled requests.
	 */
	public void cleanUp(Connection conn, final boolean printToConsole) throws DeploymentException, LoginException, PrivilegedActionException {
		try {
			Collection inProgressRequests = dtos.getDeploymentRequestDto().findByInProgress(conn, true);
			for (Iterator iterInProgressRequests = inProgressRequests.iterator(); iterInProgressRequests.hasNext();) {
				final DeploymentRequest request = (DeploymentRequest) iterInProgressRequests.next();
				if (!request.isInProgress()) {
					continue;
				}
				JaasClientProxy jaasClientProxy = new JaasClientProxy();
				jaasClientProxy.run(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						IMessageTranslatorProxy messageTranslator = new MessageTranslatorProxy();
						messageTranslator.cleanUpDeploymentRequest(request.getId());
						if (printToConsole) {
							System.out.println("Deployment request " + request.getId() + " for workflow " + request.getWorkflowName()
									+ " has been cleaned up successfully");
						}
						return null;
					}
				});
			}
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	public static void main(String[] args) {
		Connection conn = getConnection();
		try {
			// Init of the JNDI context
			JndiContextContributor.nonPhoenixSetup();
			// With no arguments, args[0] throws an index exception that the catch below logs; any
			// command other than cancel or cleanup does nothing.
			if (args[0].equals("cancel")) {
				new DeploymentRequestDAOBean().cancelAllInProgress(conn, true);
			} else if (args[0].equals("cleanup")) {
				new DeploymentRequestDAOBean().cleanUp(conn, true);
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			// Exceptions that are not KanahaException are wrapped in
			// UnexpectedDeploymentEngineException, so errorMessage always gets a KanahaException.
			KanahaException kEx;
			if (ex instanceof KanahaException) {
				kEx = (KanahaException) ex;
			} else {
				kEx = new UnexpectedDeploymentEngineException(ex);
			}
			log.errorMessage(kEx);
		} finally {
			// Runs whether the command succeeds or fails, so the connection opened before the try
			// is always released.
			closeConnection(conn);
		}
	}

	private static Connection getConnection() {
		return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
	}

	private static void closeConnection(Connection connection) {
		// A null connection is ignored, so main's finally block needs no check of its own.
		if (connection == null) {
			return;
		}
		ConnectionManager.closeConnection(connection);
	}

}
