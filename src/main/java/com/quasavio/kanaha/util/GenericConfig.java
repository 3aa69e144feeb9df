package com.quasavio.kanaha.util;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The product's settings that are system properties. The config folder (scheduler
 * ini files, optional log4j.properties and deployment-engine.xml) is named by the
 * system property <code>kanaha.config</code>, a file: URL; by default the folder
 * <code>config</code> under the working folder.
 */
public class GenericConfig {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private static TIOLogger log = TIOLogger.getTIOLogger(GenericConfig.class);

    public static final String CONFIG_PROPERTY = "kanaha.config";

    /**
     * Sets the defaults of the settings that have none: <code>kanaha.config</code>.
     * @throws InitException if <code>kanaha.config</code> is not a URL
     */
    public static synchronized void init() throws InitException {
        // The default is set only when the property is missing. Later calls find it set and just
        // check it again. The method is synchronized, so two first callers write the same default
        // once.
        String config = System.getProperty(CONFIG_PROPERTY);
        if (config == null) {
            // the path as it is, not URI-escaped: the readers take the URL's file part as the path
            config = "file:" + new File("config").getAbsolutePath();
            System.setProperty(CONFIG_PROPERTY, config);
        }
        try {
            // The URL is built only to check it; a string with no protocol, or an unknown
            // protocol, fails here.
            new URL(config);
        } catch (MalformedURLException ex) {
            throw new InitException(DEErrorCode.COPDEX039EunexpectedConfigError, CONFIG_PROPERTY + "=" + config, ex);
        }
    }

    /**
     * @return the file <code>name</code> in the config folder
     */
    public static File getConfigFile(String name) throws InitException {
        // The property is read again on every call, so a value changed after start-up takes effect
        // here.
        init();
        try {
            // URL.getFile does not decode escapes. For example, file:/opt/kanaha/config with name
            // log4j.properties gives /opt/kanaha/config/log4j.properties.
            return new File(new URL(System.getProperty(CONFIG_PROPERTY)).getFile(), name);
        } catch (MalformedURLException ex) {
            throw new InitException(DEErrorCode.COPDEX039EunexpectedConfigError, CONFIG_PROPERTY, ex);
        }
    }

    /** Logs the system properties: the product's and JNDI's at info level, the others at debug level. */
    public static void printSystemProperties() {
        Properties properties = System.getProperties();
        // Sorted by name so the log lists the properties in a fixed order; keys or values that are
        // not strings are left out.
        Iterator names = new TreeSet(properties.stringPropertyNames()).iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            String line = name + "=" + properties.getProperty(name);
            if (name.startsWith("kanaha.") || name.startsWith("java.naming.")) {
                log.info(line);
            } else {
                log.debug(line);
            }
        }
    }
}
