package com.quasavio.kanaha.jms;

/**
 * The JMS destinations of the deployment engine, each with the JNDI names of
 * the destination and of its connection factory (bound by jndi.properties).
 */
public final class JMSDestination {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** The queue on which the engine receives deployment requests. */
    public static final JMSDestination DE_PRIVATE_QUEUE =
        new JMSDestination("DE_PRIVATE_QUEUE", "DEQueueConnectionFactory");

    /** The topic on which the engine publishes the results of deployment requests. */
    public static final JMSDestination DE_OUTPUT_TOPIC_HIGH_LEVEL =
        new JMSDestination("DE_OUTPUT_TOPIC_HIGH_LEVEL", "DETopicConnectionFactory");

    private final String nameJNDI;
    private final String connectionFactoryJNDIName;

    /**
     * Private, so the constants below are the only instances and can be compared with ==.
     */
    private JMSDestination(String nameJNDI, String connectionFactoryJNDIName) {
        this.nameJNDI = nameJNDI;
        this.connectionFactoryJNDIName = connectionFactoryJNDIName;
    }

    public String getNameJNDI() {
        return nameJNDI;
    }

    /**
     * The JNDI name of the connection factory to look up before opening a connection to this
     * destination.
     */
    public String getConnectionFactoryJNDIName() {
        return connectionFactoryJNDIName;
    }

    /**
     * Gives the destination's JNDI name, so log lines name the queue or topic.
     */
    public String toString() {
        return nameJNDI;
    }
}
