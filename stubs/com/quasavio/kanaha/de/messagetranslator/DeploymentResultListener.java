package com.quasavio.kanaha.de.messagetranslator;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;

import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * STAND-IN, part of the message translator replacement (see MessageTranslatorProxy):
 * the translator's subscription to DE_OUTPUT_TOPIC_HIGH_LEVEL. On each
 * "PRIVATE DEPLOY RESULT" message of the engine it marks the request finished
 * (in_progress_b 'N', success_flag_b from SuccessStatus, the error of the message
 * when the request has none), which is what DeploymentResultWaiter waits for.
 * Started once per process by JndiContextContributor.nonPhoenixSetup, in the
 * process that runs the embedded broker (the engine's).
 */
public class DeploymentResultListener implements MessageListener, ExceptionListener {

    private static TIOLogger log = TIOLogger.getTIOLogger(DeploymentResultListener.class);

    private static DeploymentResultListener listener = null;

    private javax.jms.Connection connection = null;

    /**
     * Subscribes through the given connection factory (the embedded broker's in-process
     * connector, so that the subscription does not keep the process alive).
     */
    public static synchronized void start(ConnectionFactory factory) throws NamingException, JMSException {
        if (listener != null) {
            return;
        }
        InitialContext context = new InitialContext();
        DeploymentResultListener newListener = new DeploymentResultListener();
        try {
            JMSDestination destination = JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL;
            Topic topic = (Topic) context.lookup(destination.getNameJNDI());
            newListener.connection = factory.createConnection();
            Session session = newListener.connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createConsumer(topic, "MessageType = 'PRIVATE DEPLOY RESULT'").setMessageListener(newListener);
            newListener.connection.setExceptionListener(newListener);
            newListener.connection.start();
            log.info("Listening for deployment results on " + destination);
        } catch (JMSException ex) {
            newListener.close();
            throw ex;
        } finally {
            context.close();
        }
        listener = newListener;
    }

    private void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (JMSException ex) {
                log.debug("Ignored exception: ", ex);
            }
            connection = null;
        }
    }

    public void onMessage(Message message) {
        try {
            long requestId = Long.parseLong(message.getStringProperty("OriginalRequestID"));
            boolean successful = "true".equals(message.getStringProperty("SuccessStatus"));
            Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
            try {
                new MessageTranslatorProxy().finish(conn, requestId, successful, message.getStringProperty("ErrorCode"),
                    message.getStringProperty("ErrorMessage"), message.getStringProperty("ErrorDetails"));
                conn.commit();
            } finally {
                ConnectionManager.closeConnection(conn);
            }
            log.info("Deployment request id=" + requestId + " finished, success=" + successful);
        } catch (Exception ex) {
            log.error("Cannot mark the deployment request of result message finished: " + ex.getMessage(), ex);
        }
    }

    /** The in-process connection ends only when the broker stops (at the end of the process). */
    public void onException(JMSException exception) {
        log.info("Deployment result subscription ended: " + exception.getMessage());
    }
}
