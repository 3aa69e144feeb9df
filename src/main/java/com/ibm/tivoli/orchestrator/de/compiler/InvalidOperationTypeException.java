/*
 * Compilation error with code COPDEX055EwlcInvalidOperationType, carrying the rejected operation
 * type text and its source line and column. It only fixes the error code and passes its arguments
 * to the superclass.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

public class InvalidOperationTypeException extends WorkflowCompilationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	/**
     * Constructor for InvalidOperationTypeException.
     */
    public InvalidOperationTypeException(String operationType, int sourceLine, int sourceColumn) {
        super(DEErrorCode.COPDEX055EwlcInvalidOperationType, operationType, sourceLine, sourceColumn);
    }

}
