/*
 * Sends deployment engine notifications as DEJMSMessage objects, opening a fresh
 * JMSConnectionBundle for each send. publishTranslatedDeploy sends to the private queue and first
 * reads the logical operation name through a database connection. The deploy result methods send
 * to the high-level output topic with unlimited retries. sendMessage counts each attempt, and when
 * a send fails it parks the message in the shared static unsentMessages vector if the message may
 * still be resent. sendUnsentMessages later walks that vector, retrying each entry and dropping
 * the ones that succeed or run out of attempts.
 */
package com.ibm.tivoli.orchestrator.de.jms;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.DeploymentSystemException;
import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.jms.JMSConnectionBundle;
import com.quasavio.kanaha.util.jms.JMSConnectorException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;

public class JMSMessageSender {
    public final static String IBM_COPYRIGHT =  "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                                "5724-F75\n" + //$NON-NLS-1$
                                                "(C) Copyright IBM Corp.  2003, 2004\n" + //$NON-NLS-1$
                                                "All Rights Reserved\n" + //$NON-NLS-1$
                                                "US Government Users Restricted Rights -Use, duplication or \n" + //$NON-NLS-1$
                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$    
    private static TIOLogger log = TIOLogger.getTIOLogger(JMSMessageSender.class);
    private static DTOFactory dtos = new DTOFactoryImpl();
    /**
     * Holds messages whose last send failed but which toBeResent still allows. All callers share
     * it; only sendMessage's finally block adds to it, and only sendUnsentMessages removes from
     * it.
     */
    private static Vector unsentMessages = new Vector();
    
    /**
     * Makes a new bundle for every send; sendMessage disconnects it in its finally block, so no
     * connection lasts longer than one message.
     */
    private static JMSConnectionBundle getConnectionBundle(JMSDestination jmsDestination) throws JMSConnectorException {
        return new JMSConnectionBundle(jmsDestination);
    }
    
    /**
     * JMSMessageSender is a static-only class
     */
    private JMSMessageSender() {
        
    }
    
    /**
     * Retries each parked message once, in vector order. The index moves forward only when a
     * message stays in the vector; after a removal the next element slides into the same index, so
     * no message is skipped. A failed retry leaves the message where it is, because sendMessage
     * does not add a message the vector already contains.
     */
    public static void sendUnsentMessages() {
        log.info("JMSMessageSender.sendUnsentMessages(" + unsentMessages.size() + " JMS messages)");  //$NON-NLS-1$//$NON-NLS-2$
        Exception sendException = null;
        int iMessage = 0;
        
        // The size is read again on every pass because removals shrink the vector.
        while (iMessage < unsentMessages.size()) {
            DEJMSMessage deJMSMessage = (DEJMSMessage) unsentMessages.get(iMessage);
            // Reset so that the previous message's failure does not decide what happens to this
            // one.
            sendException = null;
            
            try {
                sendMessage(deJMSMessage);
            }
            catch (DeploymentException ex) {
                log.errorMessage(ex);
                sendException = ex;
            }
            catch (RuntimeException ex) {
                log.error(ex);
                sendException = ex;
            }
            if (sendException == null) {
                unsentMessages.remove(iMessage);
            }
            else if (!deJMSMessage.toBeResent()) {
                unsentMessages.remove(iMessage);
            }
            else {              
                iMessage++;
            }
        } // while (iMessage < unsentMessages.size())
    }
    
    /**
     * Sends one wrapped message and returns the JMSMessageID assigned by the provider. A null
     * message returns null without counting an attempt. JMS and connector failures are rethrown as
     * DeploymentException naming the destination's JNDI name; runtime exceptions pass through
     * unchanged.
     */
    private static String sendMessage(DEJMSMessage deJMSMessage) throws DeploymentException {
        if (deJMSMessage == null)
            return null;
        
        // Each catch sets this before rethrowing, so the finally block can tell a failure from a
        // success.
        Exception sendException = null;
        JMSConnectionBundle jmsBundle = null;
        
        try {
            // get a connection
            jmsBundle = getConnectionBundle(deJMSMessage.getJMSDestination());
            // create a new message
            Message message = jmsBundle.createTextMessage();
            // set the attributes for the new message
            deJMSMessage.toJMSMessage(message);
            // send the message
            jmsBundle.sendMessage(message);
            // return the MessageID for logging
            return message.getJMSMessageID();
        }
        catch (JMSException ex) {
            DeploymentException dEx = new DeploymentException(
                    DEErrorCode.COPDEX002EcannotUseJMSDestination, deJMSMessage.getJMSDestination().getNameJNDI(), ex);
            sendException = dEx;            
            
            throw dEx;
        }
        catch (JMSConnectorException ex) {
            DeploymentException dEx =
                new DeploymentException(
                    DEErrorCode.COPDEX002EcannotUseJMSDestination,
                    deJMSMessage.getJMSDestination().getNameJNDI(),
                    ex);
            
            sendException = dEx;
                    
            throw dEx;
        }
        catch (RuntimeException ex) {
            sendException = ex;
            
            throw ex;
        }
        finally {
            // Counted on success and on failure, so toBeResent below already includes this
            // attempt. With the default maxSendAttempts of 1, a first failure gives 1 > 1, which
            // is false, and the message is not parked; messages with unlimited attempts always
            // are.
            deJMSMessage.setSendAttempts(deJMSMessage.getSendAttempts() + 1);
            
            // The contains check keeps a message retried by sendUnsentMessages from being added
            // twice; DEJMSMessage does not override equals, so this compares identity.
            if (sendException != null && deJMSMessage.toBeResent() && !unsentMessages.contains(deJMSMessage)) {                
                unsentMessages.add(deJMSMessage);
            }
            
            // Runs after the resend bookkeeping, even when the send failed; a null bundle means
            // getConnectionBundle itself threw.
            if (jmsBundle != null)
                jmsBundle.disconnect();
        }
        
    }
   
    /**
     * Passes the request on for further processing through the engine's private queue, tagged with
     * its original message id, request id and logical operation name. The message keeps the
     * default of a single attempt, so a failed send is not parked for resending.
     */
    public synchronized static String publishTranslatedDeploy(DeploymentRequest request) throws DeploymentException {
        log.debug("JMSMessageSender.publishTranslatedDeploy:deploymentRequestId=" + request.getId()); //$NON-NLS-1$
        DEJMSMessage deJMSMessage = new DEJMSMessage(JMSDestination.DE_PRIVATE_QUEUE);
        deJMSMessage.setProperty("MessageType", "TRANSLATED DEPLOY");
        deJMSMessage.setProperty("OriginalMessageID", request.getOriginalJmsMessageId());
        deJMSMessage.setProperty("RequestID", ""+request.getId());
        // Taken before the try so the finally block can close it; it serves only the
        // operation-name lookup and is closed before the send.
        Connection conn = getConnection();
        try {
            String ldoName = null;
            String ldoId = request.getLogicalOperationInfoId();
            if (ldoId != null) {
                LogicalOperationInfo ldo = dtos.getLogicalOperationInfoDto().findByPrimaryKey(conn, ldoId);
                
                if (ldo != null) {
                    ldoName = ldo.getName();
                }
            }
            // A null name (no id, or no matching row) is skipped by setProperty, so the message
            // then has no OperationType.
            deJMSMessage.setProperty("OperationType", ldoName);
        } catch (SQLException ex) {
            // On an SQL failure nothing is sent, and the caller gets a system exception instead.
            throw new DeploymentSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, ex.getMessage(), ex);
        } finally {
            closeConnection(conn);
            conn = null;
        }
        
        return sendMessage(deJMSMessage);
    }
    
    public synchronized static String publishDeployResult(int requestId, String originalMessageId, String errorCode,
            String errorMessage, String errorDetails) throws DeploymentException {
        log.debug("JMSMessageSender.publishDeployResult:requestId=" + requestId + "," //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "originalMessageId=" + originalMessageId + "," //$NON-NLS-1$ //$NON-NLS-2$
                + "errorCode=" + errorCode + "," //$NON-NLS-1$ //$NON-NLS-2$
                + "errorMessage=" + errorMessage); //$NON-NLS-1$
        return internalPublishDeployResult("DEPLOY RESULT", requestId, originalMessageId, errorCode, errorMessage, errorDetails);
    }
    
    private static String internalPublishDeployResult(String messageType, long requestId, String originalMessageId, String errorCode,
            String errorMessage, String errorDetails) throws DeploymentException {
        // Result messages go to the high-level output topic and never run out of attempts, so a
        // failed send is always parked in unsentMessages before the exception reaches the caller.
        DEJMSMessage deJMSMessage = new DEJMSMessage(JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL);
        // set unlimited retries
        deJMSMessage.setUnlimitedSendAttempts(true);
        
        deJMSMessage.setProperty("MessageType", messageType);
        deJMSMessage.setProperty("OriginalMessageID", originalMessageId);
        deJMSMessage.setProperty("OriginalRequestID", requestId);
        // Becomes "true" exactly when errorCode is null, whatever errorMessage or errorDetails
        // hold.
        deJMSMessage.setProperty("SuccessStatus", (errorCode == null));
        // setProperty(String, String) drops null values, so a success message carries no Error
        // properties.
        deJMSMessage.setProperty("ErrorCode", errorCode);
        deJMSMessage.setProperty("ErrorMessage", errorMessage);
        deJMSMessage.setProperty("ErrorDetails", errorDetails);
        
        return sendMessage(deJMSMessage);
    }

    /**
     * Publishes a PRIVATE DEPLOY RESULT message for the given request, carrying
     * the code, message and details of the given error, if any.
     * @param childRequestId
     * @param originalMessageId
     * @param error
     * @return the JMS message ID of the published message
     * @throws DeploymentException
     */
    public synchronized static String publishPrivateDeployResult(
        long childRequestId,
        String originalMessageId,
        KanahaException error) throws DeploymentException {
        
        String errorCode = null;
        String errorMessage = null;
        String errorDetails = null;

        // A null error means success: all three fields stay null and the result reports
        // SuccessStatus true.
        if (error != null) {
            errorCode = error.getErrorCode().getName();
            errorMessage = error.getMessage();
            errorDetails = error.getLogString();
        }

        log.debug(
            "JMSMessageSender.publishPrivateDeployResult:requestId="
                + childRequestId
                + ","
                + "originalMessageId="
                + originalMessageId
                + ","
                + "errorCode="
                + errorCode
                + ","
                + "errorMessage="
                + errorMessage); //$NON-NLS-1$
        
        return internalPublishDeployResult(
            "PRIVATE DEPLOY RESULT",
            childRequestId, 
            originalMessageId,
            errorCode,
            errorMessage,
            errorDetails);
    }
    
    public synchronized static String publishDeployResult(int requestId, String originalMessageId, KanahaException error)
    throws DeploymentException {
        String errorCode = null;
        String errorMessage = null;
        String errorDetails = null;
        
        if (error != null) {
            errorCode = error.getErrorCode().getName();
            errorMessage = error.getMessage();
            errorDetails = error.getLogString();
        }
        
        // Hands off to the string overload, which logs and publishes as DEPLOY RESULT; the int
        // requestId is widened to long in the internal method.
        return publishDeployResult(requestId, originalMessageId, errorCode, errorMessage, errorDetails);        
    }
    
    /**
     * Get a connection to the data center.
     *
     */
    protected static Connection getConnection() {
        // Each call returns a new read-write connection, which the caller must pass to
        // closeConnection.
        return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }
    
    /**
     * Close a connection.
     * @param connection The connection to close; ignored if null
     */
    protected static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        ConnectionManager.closeConnection(connection);
    } 
}
