/*
 * A single dispatcher thread polls a JMS queue for deployment requests and starts one
 * DeploymentWorker thread per message. It tracks the workers in a map keyed by request id text.
 * run() connects under a JAAS login, then loops on pollJMSQueue, which receives without blocking,
 * hands each message to onMessage and reconnects when the receive fails or no receiver exists.
 * When the loop ends, it disconnects and joins every live worker. Separately, the static
 * callLogicalOperation invokes a logical operation proxy by reflection, logs the returned request
 * id to the database and blocks on a DeploymentResultWaiter.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.ejb.dcm.interaction.DcmInteractionException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.Evaluator;
import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;
import com.quasavio.users.UserFactory;

import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.LoginException;

/**
 *
 * The RequestDispatcher class asks the messaging system for a next 
 * deployment request and starts a deployment worker for a deployment 
 * request.
 *
 */
public class RequestDispatcher extends Thread {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static TIOLogger log = TIOLogger.getTIOLogger(RequestDispatcher.class);

    /**
     * Set true only after every step of connectJMS succeeds and cleared by disconnectJMS;
     * connectJMS returns at once while it is true.
     */
    private boolean isJMSStarted = false;
    private QueueConnectionFactory jmsConnectionFactory = null;
    private QueueConnection jmsConnection = null;
    private QueueSession jmsSession = null;
    private QueueReceiver jmsReceiver = null;
    private Queue jmsQueue = null;
    /**
     * Created lazily by getJNDIContext and closed and nulled by disconnectJMS, so each reconnect
     * looks names up in a fresh context.
     */
    private Context jndiContext = null;

    /**
     * Poll delays: 1000 ms when the queue is empty and 60000 ms after a failed reconnect.
     */
    private static final int _1_SECOND = 1000;
    private static final int _1_MINUTE = 60 * _1_SECOND;

    /**
     * Keys are the request id as decimal text (17 becomes "17") and values are DeploymentWorker
     * threads; every access synchronizes on this map. A duplicate id replaces the earlier entry,
     * so waitForAllWorkersToFinish no longer waits for the replaced worker.
     */
    final HashMap workerList = new HashMap();

    private static RequestDispatcher requestDispatcherSingleton = null;

    static {
        // Created eagerly when the class loads; the thread itself is not started here.
        requestDispatcherSingleton = new RequestDispatcher();
    }

    private RequestDispatcher() {
        setName("RequestDispatcher Thread");
    }

    static RequestDispatcher getRequestDispatcher() {
        return requestDispatcherSingleton;
    }

    /**
     * Acts on the singleton and must build the key the same way as startDeploymentWorker
     * (requestId + ""), or the entry is missed; an unknown id leaves the map unchanged.
     */
    static void finishedRequestNotification(long requestId) {
        synchronized (requestDispatcherSingleton.workerList) {
            log.debug("finishedRequestNotification(DeploymentRequestId=" +
                requestId + ")");
            requestDispatcherSingleton.workerList.remove(requestId + "");
        }
    }

    /**
     * The worker is put in the map before start(), so its entry already exists by the time the new
     * thread runs and can be removed through finishedRequestNotification.
     */
    DeploymentWorker startDeploymentWorker(long requestId, String jmsMessageId) {
        final DeploymentWorker worker = 
            new DeploymentWorker(requestId, jmsMessageId);

        synchronized (workerList) {
            workerList.put(requestId + "", worker);
        }
        dumpWorkers();
        worker.start();

        return worker;
    }

    /**
     * A NamingException here becomes the unchecked UnexpectedDeploymentEngineException with
     * COPDEX001, so callers need no checked handling.
     */
    private Context getJNDIContext() {
        if (jndiContext == null) {
            try {
                jndiContext = new InitialContext();
            } catch (NamingException ex) {
                // this error is fatal at this point
                throw new UnexpectedDeploymentEngineException(
                    DEErrorCode.COPDEX001EcannotGetJNDIContext, 
                    ex);
            }
        }
        return jndiContext;
    }

    /**
     * Tearing down first clears isJMSStarted and the fields; otherwise connectJMS would return
     * early on the stale flag.
     */
    private void reconnectJMS() {
        disconnectJMS();
        connectJMS();
    }

    /**
     * Steps run in this order: factory lookup, connection with the internal credentials, session,
     * queue lookup, receiver, then start. A failure part way leaves the flag false and any created
     * objects in the fields for disconnectJMS to close. Each failure is rethrown as
     * UnexpectedDeploymentEngineException with COPDEX002 and the queue JNDI name.
     */
    void connectJMS() {
        if (isJMSStarted) {
            return;
        }

        log.info("Connecting to the JMS queue for deployment requests...");

        try {
            long startTime = System.currentTimeMillis();

            jmsConnectionFactory = 
                (QueueConnectionFactory) getJNDIContext().lookup(
                    JMSDestination.DE_PRIVATE_QUEUE.getConnectionFactoryJNDIName());

            jmsConnection = jmsConnectionFactory.createQueueConnection(
                UserFactory.getInternalUsername(),
                UserFactory.getInternalPassword());

            // With AUTO_ACKNOWLEDGE, a message is acknowledged once receive returns it, so a
            // request that onMessage then fails to process is not redelivered.
            jmsSession = jmsConnection.createQueueSession(
                false, // transacted
                Session.AUTO_ACKNOWLEDGE);

            jmsQueue = (Queue) getJNDIContext().lookup(
                JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI());

            jmsReceiver = jmsSession.createReceiver(jmsQueue);
            // The receiver gets no messages until the connection is started.
            jmsConnection.start();

            isJMSStarted = true;

            log.debug( "DE connected to the JMS queue for "
                    + "deployment requests in "
                    + (System.currentTimeMillis() - startTime)
                    + " milliseconds.");
        }
        catch (CryptoException ex) {
            // this error is fatal at this point
            throw new UnexpectedDeploymentEngineException(
                DEErrorCode.COPDEX002EcannotUseJMSDestination, 
                JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI(), 
                ex);
        }
        catch (JMSException ex) {
            // this error is fatal at this point
            throw new UnexpectedDeploymentEngineException(
                    DEErrorCode.COPDEX002EcannotUseJMSDestination, 
                    JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI(), 
                    ex);
        }
        catch (NamingException ex) {
            // this error is fatal at this point
            throw new UnexpectedDeploymentEngineException(
                DEErrorCode.COPDEX002EcannotUseJMSDestination, 
                JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI(), 
                ex);
        }
    }

    /**
     * Stops the connection, then closes the receiver, session, connection and JNDI context in
     * turn. Each failure is only logged and each field is nulled in a finally block, so later
     * steps still run and the next connectJMS starts from scratch. A repeated call finds every
     * field null and only logs.
     */
    void disconnectJMS() {
        log.info("Disconnecting from the JMS queue for deployment requests...");

        // After a partial connect the flag is false, so stop is skipped but the created objects
        // are still closed below.
        if (isJMSStarted && jmsConnection != null) {
            try {
                jmsConnection.stop();
            }
            catch (JMSException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        if (jmsReceiver != null) {
            try {
                jmsReceiver.close();
            }
            catch (JMSException ex) {
                final UnexpectedDeploymentEngineException kEx =
                    new UnexpectedDeploymentEngineException(ex);
                log.warn(kEx.getMessage(), kEx);
            }
            finally {
                jmsReceiver = null;
            }
        }
        if (jmsSession != null) {
            try {
                jmsSession.close();
            }
            catch (JMSException ex) {
                final UnexpectedDeploymentEngineException kEx =
                    new UnexpectedDeploymentEngineException(ex);
                log.warn(kEx.getMessage(), kEx);
            }
            finally {
                jmsSession = null;
            }
        }
        if (jmsConnection != null) {
            try {
                jmsConnection.close();
            }
            catch (JMSException ex) {
                final UnexpectedDeploymentEngineException kEx =
                    new UnexpectedDeploymentEngineException(ex);
                log.warn(kEx.getMessage(), kEx);
            }
            finally {
                jmsConnection = null;
            }
        }
        if (jndiContext != null) {
            try {
                jndiContext.close();
            }
            catch (NamingException ex) {
                final UnexpectedDeploymentEngineException kEx =
                    new UnexpectedDeploymentEngineException(ex);
                log.warn(kEx.getMessage(), kEx);
            }
            finally {
                jndiContext = null;
            }
        }
        jmsConnectionFactory = null;
        isJMSStarted = false;
    }

    /**
     * Polls the queue once and returns the number of milliseconds
     * to sleep before the next poll.
     */    
    int pollJMSQueue() {
        // Returns 0 after handling a message so the loop polls again at once. It returns 1000 for
        // an empty queue or after a successful reconnect, and 60000 when reconnecting fails. For
        // example, a JMSException on receive leads to a reconnect; if that throws, the thread
        // waits a minute.
        Exception receiveError = null;

        if (jmsReceiver != null) {
            try {
                log.debug("pollJMSQueue() before jmsReceiver.receiveNoWait()");
                // receiveNoWait returns null at once on an empty queue, so the thread never blocks
                // here and checks its interrupt state between polls.
                final Message m = jmsReceiver.receiveNoWait();
                log.debug("pollJMSQueue() after  jmsReceiver.receiveNoWait()");

                // if there is something in the queue then 
                // process it and keep trying
                if (m != null) {
                    // onMessage logs its own checked and runtime failures, so a bad message still
                    // yields 0 here.
                    onMessage(m);

                    // there are messages waiting => no need to sleep
                    return 0;
                }
            }
            catch (JMSException ex) {
                log.error(ex.getMessage(), ex);
                receiveError = ex;
            }
            catch (RuntimeException ex) {
                log.error(ex.getMessage(), ex);
                receiveError = ex;
            }
        }
        // The receiver is null when the first connect in run() failed or a previous reconnect
        // failed, so this also retries those cases.
        if (receiveError != null || jmsReceiver == null) {
            try {
                reconnectJMS();
            }
            catch (UnexpectedDeploymentEngineException ex) {
                log.errorMessage(ex);
                return _1_MINUTE;
            }
            catch (RuntimeException ex) {
                log.error(ex.getMessage(), ex);
                return _1_MINUTE;
            }
        }
        return _1_SECOND;
    }

    /**
     * The whole poll loop runs as a privileged action under a JAAS login; a LoginException or
     * PrivilegedActionException is only logged and the thread ends.
     */
    public void run() {
        final JaasClientProxy jaasClientProxy = new JaasClientProxy();
        try {
            jaasClientProxy.run(new PrivilegedExceptionAction() {
                public Object run() {
                    try {
                        boolean stopIt = false;

                        // connect to the JMS queue for deployment requests;
                        // when that fails, pollJMSQueue() connects again
                        try {
                            connectJMS();
                        }
                        catch (UnexpectedDeploymentEngineException ex) {
                            log.errorMessage(ex);
                        }

                        // Thread.sleep clears the interrupt flag when it throws, so stopIt is
                        // needed to end the loop after an interrupted sleep.
                        while (!RequestDispatcher.this.isInterrupted() &&
                            !stopIt)
                        {
                            log.debug("RequestDispatcher.run() - iteration");

                            int timeToSleep = pollJMSQueue();

                            // A value of 0 means more messages may be waiting, so sleeping is
                            // skipped.
                            if (timeToSleep > 0) {
                                try {
                                    Thread.sleep(timeToSleep);
                                }
                                catch (InterruptedException ex) {
                                    log.debug("RequestDispatcher thread was interrupted.");
                                    stopIt = true;
                                }
                            }
                        }
                    }
                    catch (KanahaSystemException ex) {
                        log.errorMessage(ex);
                        // After logging, the exception is rethrown; the finally block still
                        // disconnects and waits for workers first.
                        throw ex;
                    }
                    catch (RuntimeException ex) {
                        log.errorMessage(
                            DEErrorCode.COPDEX040EunexpectedDeploymentEngineError,
                            ex.getMessage(),
                            ex);
                        throw ex;
                    }
                    finally {
                        log.info("RequestDispatcher thread stopped.");

                        // Disconnecting before the wait means no new requests are received while
                        // running workers finish.
                        disconnectJMS();

                        // finishing threads
                        waitForAllWorkersToFinish();
                    }
                    return null;
                }
            });
        } catch (LoginException e) {
            log.error(e.getMessage(), e);
        } catch (PrivilegedActionException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Reads the RequestID string property, parses it as an Integer and starts a worker inside a
     * separate JAAS privileged action. Every caught failure is collected into one error that is
     * logged and not rethrown, so the poll loop continues. A missing property gives null, and new
     * Integer(null) throws NumberFormatException, which is wrapped and logged like any other
     * RuntimeException.
     */
    private void onMessage(Message message) {
        KanahaException error = null;
        try {
            final String sRequestId = 
                message.getStringProperty("RequestID");
            log.info("Received deployment request id=" + sRequestId
                + ", JMSMessageId=" + message.getJMSMessageID());

            // Text outside the int range also fails here, for example "3000000000" throws
            // NumberFormatException.
            final Integer requestId = new Integer(sRequestId);
            log.debug("onMessage(1):" + "Request id=" + sRequestId);
            log.debug("onMessage(3):" + "Request id=" + sRequestId);

            final JaasClientProxy jaasClientProxy = new JaasClientProxy();

            jaasClientProxy.run(new StartWorkerAction(requestId,
                message, sRequestId));

            log.debug("onMessage(5):" + "Request id=" + sRequestId);
        } catch (JMSException ex) {
            error = new UnexpectedDeploymentEngineException(ex);
        } catch (KanahaSystemException ex) {
            error = ex;
        } catch (RuntimeException ex) {
            error = new UnexpectedDeploymentEngineException(ex);
        } catch (PrivilegedActionException ex) {
            error = new UnexpectedDeploymentEngineException(ex);
        } catch (LoginException ex) {
            error = new UnexpectedDeploymentEngineException(ex);
        } 

        log.debug("onMessage(6)" );

        if (error != null) {
            log.errorMessage(error);
        }

        log.debug("onMessage(7)" );
    }

    /**
     * Each pass scans the map under its lock for any live worker, releases the lock and joins that
     * worker outside it, so workers can still take the lock to remove themselves. The loop ends
     * when a full scan finds no live worker; finished workers left in the map are skipped by
     * isAlive.
     */
    void waitForAllWorkersToFinish() {
        dumpWorkers();
        DeploymentWorker workerToWaitFor;
        do {
            workerToWaitFor = null;
            // look for a running worker
            synchronized (workerList) {
                final Collection workers = workerList.values();
                final Iterator iterWorker = workers.iterator();
                while (iterWorker.hasNext()) {
                    DeploymentWorker worker =
                        (DeploymentWorker) iterWorker.next();
                    if (worker.isAlive()) {
                        workerToWaitFor = worker;
                        break;
                    }
                }
            }

            // wait for the running worker to finish
            if (workerToWaitFor != null) {
                try {
                    // An interrupt during join is only logged and the scan repeats, so this method
                    // does not return early when interrupted.
                    workerToWaitFor.join();
                } catch (InterruptedException ex) {
                    // ignore
                    log.error("Ignored exception:", ex);
                }
            }

        } while (workerToWaitFor != null);
    }

    /**
     * Fixed at 50000; nothing here reads it from configuration.
     */
    int getMaxNumberDeploymentWorkers() {
        return 50000;
    }

    private void dumpWorkers() {
        // The map is only walked when debug logging is enabled.
        if (!log.isDebugEnabled()) {
            return;
        }

        // Holding the lock keeps the count and the listed workers consistent while other threads
        // add or remove entries.
        synchronized (workerList) {
            final Collection workers = workerList.values();
            log.debug("There are " + workers.size() + " deployment worker(s).");
            final Iterator iterWorker = workers.iterator();
            while (iterWorker.hasNext()) {
                DeploymentWorker worker =
                    (DeploymentWorker) iterWorker.next();
                log.debug("Worker='" + worker.getName() + 
                    "', IsAlive=" + worker.isAlive());
            }
        } // sync
    }

    /**
     * Calls the logical operation EJB method through its proxy
     * and waits for the result of the deployment request.
     * 
     */
    public static int callLogicalOperation(final LogicalOperationInfo ldo,
        final Object[] ldoParameters, final WorkflowExecutionThread workflowExecutionThread)
        throws DcmInteractionException, TimeoutException
    {
        // Instantiates the class named by ldo.getEjbProxy() with its no-arg constructor and
        // invokes the method named by getEjbMethod through Evaluator.eval; that method must return
        // an Integer request id. The id is logged, then a DeploymentResultWaiter blocks until the
        // request's result arrives before the id is returned. A failed database log only writes an
        // error and does not stop the call.
        DeploymentResultWaiter waiter = null;
        try {
            Integer ldoRequestId = null;
            final Object ldoProxy =
                Class.forName(ldo.getEjbProxy()).newInstance();
            
            // call LDO method
            ldoRequestId = (Integer) Evaluator.eval(ldoProxy, 
                ldo.getEjbMethod(), ldoParameters, null);
            
            
            // log deployment request id to the DB
            Connection conn = getConnection();
            try {
                // Adds an info entry for the workflow execution thread; its returned id links the
                // detail row written next.
                long weLogId = WorkflowExecutionLogger.log(conn, 
                    workflowExecutionThread.getId(),
                    "info", 
                    "LDO Request Id",
                    "Deployment request id for logical operation: " + ldoRequestId);
                // Detail row 0 of that entry stores the request id as text under the name
                // DeploymentRequestId.
                WorkflowExecutionLogger.logDetail(conn, weLogId, 0, 
                    "DeploymentRequestId", ldoRequestId + "", false);
                // Commits both rows before the connection is closed in the finally block.
                conn.commit();
            } 
            catch (SQLException ex) {
                log.error("Failed to log deployment request id="
                    + ldoRequestId
                    + " for embedded LDO call, workflow execution id=" 
                    + workflowExecutionThread.getId(),
                    ex);
            }
            finally {
                closeConnection(conn);
            }
            
            // The waiter is created only after the proxy call succeeded, so a reflection failure
            // leaves it null and nothing needs closing.
            waiter = new DeploymentResultWaiter();
            waiter.start();
            waiter.waitForRequestResult(ldoRequestId.intValue());
            return ldoRequestId.intValue();
        }
        catch (ClassNotFoundException ex) {
            throw new UnexpectedDeploymentEngineException(ex);
        } catch (IllegalAccessException ex) {
            throw new UnexpectedDeploymentEngineException(ex);
        } catch (InstantiationException ex) {
            throw new UnexpectedDeploymentEngineException(ex);
        } catch (NoSuchMethodException ex) {
            throw new UnexpectedDeploymentEngineException(ex);
        } catch (InvocationTargetException ex) {
            // An exception thrown by the invoked method is unwrapped: DcmInteractionException and
            // runtime exceptions are rethrown unchanged, and any other exception is wrapped as
            // UnexpectedDeploymentEngineException.
            final Throwable targetException = ex.getTargetException();
            if (targetException instanceof DcmInteractionException) {
                throw (DcmInteractionException) targetException;
            } else if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            } else {
                throw new UnexpectedDeploymentEngineException(targetException);
            }
        }
        finally {
            // Closes the waiter even when waitForRequestResult throws, such as a TimeoutException.
            if (waiter != null) {
                waiter.close();
            }
        }
    }

    private static Connection getConnection() {
        // A read-write connection is needed because the log rows are inserted and committed.
        return ConnectionManager.getConnection(
            ConnectionManager.READ_WRITE);
    }

    private static void closeConnection(Connection connection)
    {
        // A null connection is ignored, so it is never passed to ConnectionManager.
        if (connection == null) {
            return;
        }
        ConnectionManager.closeConnection(connection);
    }

    /**
     * Carries the parsed id, message and id text so that startDeploymentWorker runs inside the
     * JAAS privileged context set up in onMessage; it uses the outer dispatcher's worker map.
     */
    private class StartWorkerAction implements PrivilegedExceptionAction{

        private final Integer requestId;
        private final Message message;
        private final String sRequestId;

        public StartWorkerAction(Integer requestId,
                Message message, String sRequestId) 
        {
            this.requestId = requestId;
            this.message = message;
            this.sRequestId = sRequestId;
        }
        public Object run() throws JMSException {
            // The Integer id is widened to long, and the JMS message id is read here, so a
            // JMSException from that read surfaces through the privileged action.
            startDeploymentWorker(requestId.intValue(), message.getJMSMessageID());

            log.debug("onMessage(4):" + "Request id=" + sRequestId);
            return null;
        }
        
    }
}
