package com.quasavio.kanaha.util.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes the loggers that a log4j configuration names TIOLoggers too
 * (<code>log4j.loggerFactory=com.quasavio.kanaha.util.logging.TIOLoggerFactory</code>),
 * so that TIOLogger.getLogger can return them.
 */
public class TIOLoggerFactory implements LoggerFactory {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * log4j calls this once for each name that has no logger yet. Returning a TIOLogger here is
     * what keeps the cast in TIOLogger.getLogger from failing.
     */
    public Logger makeNewLoggerInstance(String name) {
        return new TIOLogger(name);
    }
}
