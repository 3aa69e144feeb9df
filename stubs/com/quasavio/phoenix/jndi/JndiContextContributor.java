package com.quasavio.phoenix.jndi;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.messagetranslator.DeploymentResultListener;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * STAND-IN for the application server's JNDI context contributor ("Phoenix"),
 * which made the container's JNDI names and JMS provider reachable by the
 * programs that run outside the container.
 * <p>
 * Here the JNDI names come from jndi.properties through ActiveMQ's
 * InitialContextFactory (no set-up needed), and the JMS provider is an ActiveMQ
 * broker embedded in the first process that needs it (the deployment engine):
 * when no broker answers at <code>java.naming.provider.url</code> (jndi.properties,
 * overridden by the system property of that name; default tcp://127.0.0.1:61616),
 * one is started there, non-persistent and without JMX, together with the message
 * translator's DeploymentResultListener. It is stopped when the process ends.
 * <p>
 * Like the container's connection pool, it also keeps one database connection open
 * for the life of the process, so that the H2 database (AUTO_SERVER) stays open in
 * this process and the other processes connect to it here, instead of the database
 * closing and moving to another process each time the last connection closes.
 */
public class JndiContextContributor {

    private static TIOLogger log = TIOLogger.getTIOLogger(JndiContextContributor.class);

    private static final int CONNECT_TIMEOUT = 2000;

    private static boolean setUp = false;

    private static Connection heldConnection = null;

    public static synchronized void nonPhoenixSetup() {
        if (setUp) {
            return;
        }
        String url = null;
        try {
            heldConnection = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
            heldConnection.commit();
            Context context = new InitialContext();
            url = (String) context.getEnvironment().get(Context.PROVIDER_URL);
            context.close();
            URI uri = new URI(url);
            if (!"tcp".equals(uri.getScheme())) {
                log.info("JMS provider " + url + " is not a tcp address: no embedded broker");
            } else if (answers(uri.getHost(), uri.getPort())) {
                log.info("Using the JMS broker at " + url);
            } else {
                BrokerService broker = new BrokerService();
                broker.setBrokerName("DeploymentEngine");
                broker.setPersistent(false);
                broker.setUseJmx(false);
                broker.addConnector(url);
                broker.start();
                broker.waitUntilStarted();
                log.info("Started the embedded JMS broker at " + url);
                DeploymentResultListener.start(new ActiveMQConnectionFactory(broker.getVmConnectorURI()));
            }
        } catch (Exception ex) {
            throw new KanahaSystemException(DEErrorCode.COPDEX001EcannotGetJNDIContext, url + ": " + ex.getMessage(), ex);
        }
        setUp = true;
    }

    private static boolean answers(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
                // nothing to do
            }
        }
    }
}
