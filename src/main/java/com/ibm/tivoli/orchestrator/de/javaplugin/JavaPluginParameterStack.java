/*
 * Keeps a java plugin's parameter values as strings in two separate maps, one for new values and
 * one for old values, together with the deployment request id given at construction. Each getter
 * and setter lowercases the name before it touches a map, so names match regardless of case:
 * setting "Host" and then reading "HOST" uses the same key.
 */
package com.ibm.tivoli.orchestrator.de.javaplugin;

import com.quasavio.kanaha.de.ParameterStack;

import java.util.HashMap;

public class JavaPluginParameterStack implements ParameterStack {
    public final static String IBM_COPYRIGHT =  "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                                "5724-F75\n" + //$NON-NLS-1$
                                                "(C) Copyright IBM Corp.  2003, 2004\n" + //$NON-NLS-1$
                                                "All Rights Reserved\n" + //$NON-NLS-1$
                                                "US Government Users Restricted Rights -Use, duplication or \n" + //$NON-NLS-1$
                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$    
    
    /**
     * Filled only by setVariableNewValue and kept apart from paramOldValues, so one name can hold
     * a new value and an old value at the same time.
     */
    private HashMap paramNewValues = new HashMap();
    private HashMap paramOldValues = new HashMap();
    private Long currentDeploymentRequestId;
    
    public JavaPluginParameterStack(Long currentDeploymentRequestId) {
        this.currentDeploymentRequestId = currentDeploymentRequestId;
    }
    
    public String getVariableNewValue(String variableName) {
        // Uses the default-locale lowercase; a null name throws NullPointerException here, and a
        // name never set, or set to null, returns null.
        variableName=variableName.toLowerCase();
        return (String) paramNewValues.get(variableName);
    }

    public String getVariableOldValue(String variableName) {
        variableName=variableName.toLowerCase();
        return (String) paramOldValues.get(variableName);
    }

    public void setVariableNewValue(String variableName, String value) {
        variableName=variableName.toLowerCase();
        paramNewValues.put(variableName, value);
    }

    public void setVariableOldValue(String variableName, String value) {
        variableName=variableName.toLowerCase();
        paramOldValues.put(variableName, value);
    }
    
    public Long getCurrentDeploymentRequestId() {
        return currentDeploymentRequestId;
    }
}
