/*
 * Background daemon thread that polls the config-folder log4j.properties and reconfigures log4j
 * whenever the file's modification time changes. It runs until it is interrupted or until the
 * config file cannot be located, which it logs.
 */
package com.quasavio.kanaha.util.logging;

import com.quasavio.kanaha.util.GenericConfig;
import com.quasavio.kanaha.util.InitException;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Watches the log4j configuration in the config folder
 * (<code>log4j.properties</code>, see GenericConfig) and applies it when it
 * appears or changes. Without that file the log4j.properties on the class
 * path stays in effect.
 */
public class LogConfigMonitor extends Thread {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Milliseconds between checks, so 10000 means ten seconds.
     */
    private static final long CHECK_INTERVAL = 10000;

    /**
     * Starts at 0, so the first check that finds the file applies it at once.
     */
    private long lastModified = 0;

    public LogConfigMonitor() {
        setName("LogConfigMonitor");
        // As a daemon, the thread does not keep the JVM alive, so it needs no shutdown call.
        setDaemon(true);
    }

    public void run() {
        try {
            // Resolved once. An InitException here ends the thread before any polling begins.
            File file = GenericConfig.getConfigFile("log4j.properties");
            while (true) {
                long modified = file.lastModified();
                // lastModified is 0 for a missing file, so an absent file is skipped. When the
                // file reappears with a new time, it is applied again.
                if (modified != 0 && modified != lastModified) {
                    lastModified = modified;
                    // Applied to the logger repository that all loggers share, so the new levels
                    // and appenders reach every logger.
                    new PropertyConfigurator().doConfigure(file.getPath(), LogManager.getLoggerRepository());
                    TIOLogger.getTIOLogger(LogConfigMonitor.class).info("Applied log configuration " + file);
                }
                Thread.sleep(CHECK_INTERVAL);
            }
        } catch (InitException ex) {
            TIOLogger.getTIOLogger(LogConfigMonitor.class).errorMessage(ex);
        } catch (InterruptedException ex) {
            // stopped
        }
    }
}
