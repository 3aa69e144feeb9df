package com.quasavio.ejb.dcm.interaction;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.InstructionDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * STAND-IN for the logical-operation proxies of the DCM interaction EJB (the product
 * had a proxy class per logical device, with a method per operation, each asking the
 * EJB for the deployment request of the operation on a device).
 * <p>
 * One class serves every logical operation: register it in
 * <code>REQUEST_DOMAIN.ejb_interaction_proxy</code> with the method
 * <code>execute</code> in <code>ejb_interaction_method</code>.
 * <code>RequestDispatcher.callLogicalOperation</code> calls <code>execute</code> with
 * the operation's input values (in <code>argument_position</code> order, up to five); it takes the
 * operation from the INVOKE_LDO instruction the calling deployment worker is at (the
 * worker's thread is named "Deployment Request &lt;id&gt;"), and creates, through
 * MessageTranslatorProxy, the deployment request of the workflow that implements the
 * operation (<code>WORKFLOW4.implements_ldo</code>; the first by name when several do),
 * its inputs named as the operation's parameters. Returns the request's id.
 */
public class LogicalOperationProxy {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private static final String WORKER_THREAD_PREFIX = "Deployment Request ";

    private DTOFactory dtos = new DTOFactoryImpl();

    public Integer execute() throws DcmInteractionException {
        return start(new Object[0]);
    }

    public Integer execute(Object a) throws DcmInteractionException {
        return start(new Object[] { a });
    }

    public Integer execute(Object a, Object b) throws DcmInteractionException {
        return start(new Object[] { a, b });
    }

    public Integer execute(Object a, Object b, Object c) throws DcmInteractionException {
        return start(new Object[] { a, b, c });
    }

    public Integer execute(Object a, Object b, Object c, Object d) throws DcmInteractionException {
        return start(new Object[] { a, b, c, d });
    }

    public Integer execute(Object a, Object b, Object c, Object d, Object e) throws DcmInteractionException {
        return start(new Object[] { a, b, c, d, e });
    }

    private Integer start(Object[] args) throws DcmInteractionException {
        String ldoName = null;
        String workflowName;
        Properties parameters = new Properties();
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            String threadName = Thread.currentThread().getName();
            if (!threadName.startsWith(WORKER_THREAD_PREFIX)) {
                throw new IllegalStateException("not called by a deployment worker: " + threadName);
            }
            long requestId = Long.parseLong(threadName.substring(WORKER_THREAD_PREFIX.length()));
            WorkflowExecutionThread thread = dtos.getWorkflowExecutionThreadDto().findByDeploymentRequestId(conn, requestId);
            ldoName = new InstructionDAOBean().getWorkflowReferenceOperand(conn, thread.getInstructionId()).getWorkflowName();
            LogicalOperationInfo ldo = dtos.getLogicalOperationInfoDto().findByName(conn, ldoName);

            Iterator workflows = dtos.getWorkflowDto().findByImplements(conn, ldoName).iterator();
            workflowName = null;
            while (workflows.hasNext()) {
                String name = ((Workflow) workflows.next()).getName();
                if (workflowName == null || name.compareTo(workflowName) < 0) {
                    workflowName = name;
                }
            }
            if (workflowName == null) {
                throw new DcmInteractionException(DEErrorCode.COPDEX051EwiNoSuchWorkflow,
                    "no workflow implements " + ldoName, null);
            }

            int iArg = 0;
            Iterator params = dtos.getLogicalOperationParameterInfoDto().findByLogicalOperationInfoId(conn, ldo.getId()).iterator();
            while (params.hasNext() && iArg < args.length) {
                LogicalOperationParameterInfo param = (LogicalOperationParameterInfo) params.next();
                if (param.isInput()) {
                    Object value = args[iArg++];
                    if (value != null) {
                        parameters.setProperty(param.getName(), value.toString());
                    }
                }
            }
        } catch (SQLException ex) {
            throw new DcmInteractionException(DEErrorCode.COPDEX044EwiErrorInEmbeddedLDO, ldoName, ex);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        try {
            return new MessageTranslatorProxy().createDeploymentRequest(null, workflowName, parameters);
        } catch (DeploymentException ex) {
            throw new DcmInteractionException(DEErrorCode.COPDEX044EwiErrorInEmbeddedLDO, ldoName, ex);
        }
    }
}
