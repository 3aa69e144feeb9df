/*
 * Collects what one scriptlet run reports: variable changes keyed by name, log messages in arrival
 * order, and at most one error. The Jython callbacks in ScriptletImpl fill it, or ExpectRunner
 * returns one; ScriptletImpl then logs the messages and either throws the error or saves the
 * variables.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ScriptletOutput represents the set of variable changes, log messages and error
 * returned by an executed scriptlet.
 */
class ScriptletOutput {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-F75\n" +
      "(C) Copyright Examplesoft Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -" +
      "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

    static class LogMessage {
        final String level;
        final String message;

        LogMessage(String level, String message) {
            this.level = level;
            this.message = message;
        } 
    }

    static class ExceptionInfo {
        final String exception;	  
        final String message;

        ExceptionInfo(String exception, String message) {
            this.exception = exception;
            this.message = message;
        } 
    }

    /**
     * A later setVar for the same name replaces the earlier value.
     */
    private Map varChanges = new HashMap();	
    private List logMessages = new ArrayList();	
    private ExceptionInfo exception;

    public void setVar(String var, String value) {
        varChanges.put(var, value);
    }

    public void log(String level, String message) {
        logMessages.add(new LogMessage(level, message));
    }

    /**
     * Only the first error is kept and later calls are ignored, so an error raised by the script
     * is not overwritten by the generic failure recorded after it.
     */
    public void raise(String error, String message) {
        if (exception == null)
            exception = new ExceptionInfo(error, message);
    }

    Map getVariableChanges() {
        return varChanges;
    }

    List getLogMessages() {
        return logMessages;
    }

    public ExceptionInfo getExceptionInfo() {
        return exception;
    }
}
