package com.quasavio.kanaha.de.messagetranslator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowExecutionThreadDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.engine.DeploymentResultWaiter;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchDeploymentRequestIdException;
import com.ibm.tivoli.orchestrator.de.jms.JMSMessageSender;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.UserFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * STAND-IN for the product's message translator proxy (a client of the message
 * translator EJB in the application server). This small replacement does the
 * translator's part for the deployment engine with the engine's own DAOs and JMS
 * sender: it creates deployment requests (REQUEST and REQUEST_CONTEXT_VARIABLE
 * rows, then JMSMessageSender.publishTranslatedDeploy), cancels and cleans up
 * requests, and marks a request finished when the engine's result arrives
 * (DeploymentResultListener, started with the embedded broker by
 * JndiContextContributor.nonPhoenixSetup).
 * <p>
 * Its main sends a request from the command line to the running engine and waits for the
 * result: <code>MessageTranslatorProxy &lt;workflow&gt; [name=value ...]</code> prints the
 * request's status and error, its output parameters and its execution log, and exits 0 when
 * the request succeeded, else 1.
 */
public class MessageTranslatorProxy implements IMessageTranslatorProxy {

    private static TIOLogger log = TIOLogger.getTIOLogger(MessageTranslatorProxy.class);

    private DTOFactory dtos = new DTOFactoryImpl();

    public Integer createDeploymentRequest(String originalJmsMessageId, String workflowName, Properties parameters)
        throws DeploymentException {
        DeploymentRequest request = new DeploymentRequest();
        request.setWorkflowName(workflowName);
        request.setOriginalJmsMessageId(originalJmsMessageId);
        request.setCreateUserName(UserFactory.getInternalUsername());
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            request.setId(dtos.getDeploymentRequestDto().insert(conn, request));
            if (parameters != null) {
                // the values of the workflow's encrypted parameters are stored encrypted
                Set encrypted = new HashSet();
                Workflow workflow = dtos.getWorkflowDto().findByName(conn, workflowName);
                Iterator formals = workflow == null ? Collections.EMPTY_LIST.iterator()
                    : dtos.getFormalParameterDto().findByWorkflowId(conn, workflow.getId()).iterator();
                while (formals.hasNext()) {
                    FormalParameter formal = (FormalParameter) formals.next();
                    if (formal.isEncrypted()) {
                        encrypted.add(formal.getName());
                    }
                }
                Iterator names = parameters.stringPropertyNames().iterator();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    DeploymentRequestParameter param = DeploymentRequestParameter.createInputParameter(name,
                        parameters.getProperty(name), encrypted.contains(name));
                    param.setDeploymentRequestId(request.getId());
                    param.encrypt();
                    dtos.getDeploymentRequestParameterDto().insert(conn, param);
                }
            }
            conn.commit();
        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        log.info("Created deployment request id=" + request.getId() + " for workflow " + workflowName);
        JMSMessageSender.publishTranslatedDeploy(request);
        return new Integer((int) request.getId());
    }

    public void cancelDeploymentRequest(final long requestId) {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            int rows = new SqlStatementTemplate(conn) {
                protected String getSql() {
                    return "UPDATE REQUEST SET cancelled_b = 'Y' WHERE request_id = ?";
                }

                protected void bindParams(PreparedStatement stmt) throws SQLException {
                    stmt.setLong(1, requestId);
                }
            }.update();
            if (rows == 0) {
                throw new NoSuchDeploymentRequestIdException(requestId);
            }
            conn.commit();
        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        log.info("Cancelled deployment request id=" + requestId);
    }

    public void cleanUpDeploymentRequest(long requestId) {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            WorkflowExecutionThread thread = dtos.getWorkflowExecutionThreadDto().findByDeploymentRequestId(conn, requestId);
            if (thread != null) {
                new WorkflowExecutionThreadDAOBean().delete(conn, thread.getId());
            }
            finish(conn, requestId, false, DEErrorCode.COPDEX029EdeAbandonedUnfinishedRequest.getName(),
                DEErrorCode.COPDEX029EdeAbandonedUnfinishedRequest.getMessage(new String[] { requestId + "" }), null);
            conn.commit();
        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        log.info("Cleaned up deployment request id=" + requestId);
    }

    /**
     * Marks the request finished: not in progress, successful or not; a failed
     * request keeps the error it has, else gets the given one.
     */
    void finish(Connection conn, long requestId, boolean successful, String errorCode, String errorMessage,
        String errorDetail) throws SQLException {
        DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, requestId);
        if (request == null) {
            throw new NoSuchDeploymentRequestIdException(requestId);
        }
        request.setInProgress(false);
        request.setSuccessful(successful);
        if (!successful && request.getErrorCode() == null) {
            request.setErrorCode(errorCode);
            request.setErrorMessage(errorMessage);
            request.setErrorDetail(errorDetail);
        }
        dtos.getDeploymentRequestDto().update(conn, request);
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: MessageTranslatorProxy <workflow> [name=value ...]");
            System.exit(2);
        }
        boolean successful = false;
        try {
            Properties parameters = new Properties();
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                parameters.setProperty(args[i].substring(0, eq < 0 ? args[i].length() : eq), eq < 0 ? "" : args[i].substring(eq + 1));
            }
            int requestId = new MessageTranslatorProxy().createDeploymentRequest(null, args[0], parameters).intValue();
            System.out.println("Deployment request " + requestId + " sent; waiting for its result...");
            new DeploymentResultWaiter().waitForRequestResult(requestId);

            DTOFactory dtos = new DTOFactoryImpl();
            Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
            try {
                DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, requestId);
                successful = request.isSuccessful();
                System.out.println("Status: " + request.getStatus()
                    + (request.getErrorCode() == null ? "" : ", " + request.getErrorCode() + ": " + request.getErrorMessage()));
                Iterator params = dtos.getDeploymentRequestParameterDto().findByDeploymentRequestId(conn, requestId).iterator();
                while (params.hasNext()) {
                    DeploymentRequestParameter param = (DeploymentRequestParameter) params.next();
                    param.decrypt();
                    if (param.isOutput()) {
                        System.out.println("Output " + param.getName() + "=" + param.getOutputValue());
                    }
                }
                Iterator logs = dtos.getWorkflowExecutionLogDto().findByDeploymentRequestId(conn, requestId).iterator();
                while (logs.hasNext()) {
                    WorkflowExecutionLog log = (WorkflowExecutionLog) logs.next();
                    System.out.println("Log " + log.getLogLevel() + " [" + log.getWorkflowName() + "] " + log.getText());
                }
            } finally {
                ConnectionManager.closeConnection(conn);
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        System.exit(successful ? 0 : 1);
    }
}
