package com.quasavio.kanaha.de.messagetranslator;

import com.quasavio.kanaha.de.DeploymentException;

import java.util.Properties;

/**
 * STAND-IN for the interface of the product's message translator proxy (the
 * message translator EJB that turned outside requests into deployment requests).
 * See MessageTranslatorProxy for the replacement.
 */
public interface IMessageTranslatorProxy {

    /**
     * Creates a deployment request that runs the named workflow with the given
     * input parameters, and sends it to the deployment engine.
     * @param originalJmsMessageId the JMS message id of the outside request, if any
     * @return the new request's id
     */
    Integer createDeploymentRequest(String originalJmsMessageId, String workflowName, Properties parameters)
        throws DeploymentException;

    /** Asks the worker of an in-progress request to stop before its next instruction. */
    void cancelDeploymentRequest(long requestId);

    /** Marks an in-progress request that no worker will finish (abandoned) as finished. */
    void cleanUpDeploymentRequest(long requestId);
}
