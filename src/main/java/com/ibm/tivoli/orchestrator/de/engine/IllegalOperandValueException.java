/*
 * A DeploymentException with code COPDEX034EdeInvalidArgument whose message parameters are the
 * operand and then its value, plus a workflow source position. The two shorter constructors
 * delegate to the four-argument one.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

public class IllegalOperandValueException extends DeploymentException {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
    public IllegalOperandValueException(String operand, String value, int sourceLine, int sourceColumn) {
        super(DEErrorCode.COPDEX034EdeInvalidArgument, new String[] { operand, value });
        setSourcePosition(sourceLine, sourceColumn);
    }

    /** Creates the exception with the source position 0, 0. */
    public IllegalOperandValueException(String operand, String value) {
        // Used when no position is known; 0, 0 is recorded instead of leaving the position unset.
        this(operand, value, 0, 0);
    }

    public IllegalOperandValueException(String operand, String value, WorkflowSourceCodePosition sourcePosition) {
        // sourcePosition must not be null, because its fields are read before delegating.
        this(operand, value, sourcePosition.line, sourcePosition.column);
    }
}
