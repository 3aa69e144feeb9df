package com.quasavio.kanaha.util.jms;

/**
 * Failure to connect to a JMS destination (JNDI look-up or JMS connection).
 */
public class JMSConnectorException extends Exception {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The message names the destination and the failing step. The cause carries the
     * NamingException or JMSException.
     */
    public JMSConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
