/*
 * Opens everything needed to send to one JMS destination in the constructor. It looks up the
 * connection factory and the destination in JNDI, then creates a connection, a session and a
 * producer for that destination. createTextMessage and sendMessage use the session and producer,
 * so they work only between a successful constructor and disconnect. disconnect closes the
 * connection and clears all three fields.
 */
package com.quasavio.kanaha.util.jms;

import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A connection, session and producer for sending to one JMS destination,
 * looked up in JNDI by the destination's names.
 */
public class JMSConnectionBundle {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private static TIOLogger log = TIOLogger.getTIOLogger(JMSConnectionBundle.class);

    private Connection connection;
    private Session session;
    private MessageProducer producer;

    public JMSConnectionBundle(JMSDestination jmsDestination) throws JMSConnectorException {
        // Declared outside the try so that finally can close it on every path, including a failed
        // lookup.
        Context context = null;
        try {
            context = new InitialContext();
            ConnectionFactory factory = (ConnectionFactory) context.lookup(jmsDestination.getConnectionFactoryJNDIName());
            Destination destination = (Destination) context.lookup(jmsDestination.getNameJNDI());
            connection = factory.createConnection();
            // false makes the session non-transacted, so each send goes out without a commit.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = session.createProducer(destination);
        } catch (NamingException ex) {
            // A failure part-way can leave a connection already created. disconnect closes it
            // before the error is thrown, and the fields are then null.
            disconnect();
            throw new JMSConnectorException("Cannot look up " + jmsDestination + ": " + ex.getMessage(), ex);
        } catch (JMSException ex) {
            disconnect();
            // The JMSException is kept as the cause, and its message is copied into the text.
            throw new JMSConnectorException("Cannot connect to " + jmsDestination + ": " + ex.getMessage(), ex);
        } finally {
            // A close failure is only logged at debug and swallowed. It therefore never replaces
            // an exception thrown from a catch block or fails a construction that succeeded.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ex) {
                    log.debug("Ignored exception: ", ex);
                }
            }
        }
    }

    public Message createTextMessage() throws JMSException {
        return session.createTextMessage();
    }

    public void sendMessage(Message message) throws JMSException {
        producer.send(message);
    }

    /** Closes the connection (and with it the session and producer); never throws. */
    public void disconnect() {
        // Can be called twice or after a failed constructor, because a null connection is skipped.
        if (connection != null) {
            try {
                connection.close();
            } catch (JMSException ex) {
                log.warn(ex.getMessage(), ex);
            }
            // Cleared even when close failed, so a later call does not try to close it again.
            connection = null;
        }
        // Cleared outside the if, so they end up null even when no connection was ever created.
        session = null;
        producer = null;
    }
}
