/*
 * A DeploymentException whose error code the caller chooses, with one message parameter and a
 * workflow source line and column.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

public class NoSuchDeviceException extends DeploymentException {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
    public NoSuchDeviceException(ErrorCode errorCode, String messageParam, int sourceLine, int sourceColumn) {
        super(errorCode, messageParam);
        setSourcePosition(sourceLine, sourceColumn);
    }

    public NoSuchDeviceException(ErrorCode errorCode, String messageParam, WorkflowSourceCodePosition sourcePosition) {
        // Unpacks the position's line and column and delegates, so sourcePosition must not be
        // null.
        this(errorCode, messageParam, sourcePosition.line, sourcePosition.column);
    }
}
