package com.ibm.tivoli.orchestrator.discovery;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.engine.DeploymentResultWaiter;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * All-static variant: one schedule per JVM from DiscoveryTimerSchedule, with one fixed-rate task
 * for each configured start time.
 */
public class DiscoveryScheduler extends Thread {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static Logger log = Logger.getLogger(DiscoveryScheduler.class.getName());
    
    private static Timer workflowInvoker = null;

    static boolean workflowInProgress = false;
    
    /**
     * A task starting more than 30000 ms (30 s) after its scheduled time is skipped; e.g. a run
     * due at 10:00:00 that starts at 10:00:45 is 45000 ms late and is dropped.
     */
    private static final long MAX_EXPIRATION_TIME = 30000l;
    
    static final String DISCOVERY_WORKFLOW_NAME = "DiscoveryDriftForAssociatedDevices";
    
    static DTOFactory dtos = new DTOFactoryImpl();
    
    private static void executeWorkflow() throws InvalidIniFileException {
		JaasClientProxy jaasClientProxy = new JaasClientProxy();
		try {
			jaasClientProxy.run(new PrivilegedExceptionAction() {
				public synchronized Object run() {
					Connection con = getConnection();
                    try {
						// Start workflow and wait for finish
						DeploymentResultWaiter waiter = new DeploymentResultWaiter();
						// Static, so a run started by any one task blocks all the others.
						workflowInProgress = true;
						IMessageTranslatorProxy mt = new MessageTranslatorProxy();
						Properties workflow_parms = new Properties();
						workflow_parms.put("ConcurrentDrifts", "4");
	                    log.debug("creating deploymentRequest DiscoverySchduler");
						Workflow workflow = dtos.getWorkflowDto()
								.findByName(con, DISCOVERY_WORKFLOW_NAME);
						if (workflow == null) {
							log.error("Workflow ["
									+ DISCOVERY_WORKFLOW_NAME
									+ "] does not exist.");
						} else {
							Integer requestId = mt.createDeploymentRequest(null,
									DISCOVERY_WORKFLOW_NAME, workflow_parms);
							if (requestId != null) {
								waiter.start();
								waiter.waitForRequestResult(requestId.intValue());
							}
							return requestId;
						}
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}finally {
						workflowInProgress = false;
						closeConnection(con);
					}
					return null;
				}
			});
		} catch (LoginException e) {
			log.error(e.getMessage(), e);
		} catch (PrivilegedActionException e) {
			log.error(e.getMessage(), e);
		} finally {
			// Pick up changes of the schedule file after each run
			loadLatestTimerSchedule();
		}
    }    
    
    /**
     * An invalid ini file is logged and nothing is scheduled.
     */
    public void run() {
        log.debug("ENTER: DiscoverySchduler");
        try {
            DiscoveryTimerSchedule.init();
            
            scheduleTasks();            
            
        } catch (InvalidIniFileException ioe) {
            log.error(ioe.getMessage(), ioe);
        }
    }    
    
 	private static void scheduleTasks() {
        workflowInvoker = new Timer(true);
        Long [] repeatTimes = DiscoveryTimerSchedule.getRepeatTimes();
        Date [] startTimes = DiscoveryTimerSchedule.getStartTimes();
 
        // If either array is null nothing is scheduled. The arrays are read in parallel, so
        // repeatTimes must be at least as long as startTimes.
        if (startTimes == null || repeatTimes == null) {
        	return;
        } // if
        
        for (int currElement = 0; currElement < startTimes.length; currElement++) {
            // After a delay, fixed-rate scheduling fires missed runs in quick succession; the
            // expiry check below drops those late runs.
            workflowInvoker.scheduleAtFixedRate(new TimerTask() {
                public synchronized void run() {
                	// skip workflow call if it has expired
                	long currentTime = System.currentTimeMillis();
                	long scheduledTime = scheduledExecutionTime();
                	if ( currentTime - scheduledTime > MAX_EXPIRATION_TIME) {
                		log.debug("Expired executionTime-skipping workflow invocation: "
                					+ new Date(currentTime)+"<>"+new Date(scheduledTime));
                	} else if (workflowInProgress) {
                        log.info("Skipping workflow execution because another workfllow is currently running");
                    } else {
	                    log.debug("Timer invoking workflow at time("
	                            +new Date(System.currentTimeMillis())+")");
	                    try {
							executeWorkflow();
						} catch (InvalidIniFileException ife) {
		                	log.error(ife.getMessage(), ife);
						}
	                }
                }
            }, startTimes[currElement], repeatTimes[currElement].longValue());
        } // for
    }
 	
    private static synchronized void loadLatestTimerSchedule() throws InvalidIniFileException {
        if (DiscoveryTimerSchedule.hasIniFileChanged()) {
            log.debug("File ("+DiscoveryTimerSchedule.getIniFileName()+") has been modified.");
            // Cancelling drops every fixed-rate task; scheduleTasks rebuilds them all from the
            // reloaded ini file. The run that triggered the reload still finishes.
            workflowInvoker.cancel();
        	DiscoveryTimerSchedule.init();
        	scheduleTasks();
        }
    }
    
    /**
     * @return a read-write connection
     */
    private static Connection getConnection() {
        return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }
    
    /**
     * Close connection instance, if any.
     * 
     * @param connection
     */
    static void closeConnection(Connection connection) {
        if (connection == null) { return; }        
        ConnectionManager.closeConnection(connection);
    }
}
