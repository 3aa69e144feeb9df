/*
 * Compilation error with code COPDEX127EwlcDuplicatedVariable, carrying a variable name and its
 * source line and column. Besides passing the name to the superclass, it keeps the name in its own
 * field, so callers can read it back through getVariableName.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

public class DuplicatedVariableException extends WorkflowCompilationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";
	
    private String variableName;
    
    /**
     * Constructor for DuplicatedVariableException.
     */
    public DuplicatedVariableException(String variableName, int sourceLine, int sourceColumn) {
        super(DEErrorCode.COPDEX127EwlcDuplicatedVariable, variableName, sourceLine, sourceColumn);
        this.variableName = variableName;
    }

    public String getVariableName() {
        return variableName;
    }
}
