/*
 * A WorkflowInterpreterException with code COPDEX046EwiNoSuchDeploymentRequestId.
 * DeploymentResultWaiter throws it when a request lookup by primary key returns null.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

public class NoSuchDeploymentRequestIdException extends WorkflowInterpreterException {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
    public NoSuchDeploymentRequestIdException(long deploymentRequestId) {
        // The id becomes the message parameter as a decimal string; for example, 42 gives "42".
        super(DEErrorCode.COPDEX046EwiNoSuchDeploymentRequestId, deploymentRequestId + "");
    }
}
