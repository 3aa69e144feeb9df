/*
 * Runs one named workflow again and again on a timetable read from an ini file, on a background
 * thread. run() loads the schedule and books one DESchedulerTimerTask on a daemon Timer for the
 * first start time not yet past. Each task runs the workflow under a JAAS login, waits for its
 * deployment request to finish, and then books the next task itself. The fields
 * workflowInProgress, reinitSchedule, workflowInvoker and schedule are shared between this thread
 * and the timer thread. After every run the ini file is checked, and if it changed the old timer
 * is cancelled and a new one is built from the reloaded schedule.
 */
package com.ibm.tivoli.orchestrator.discovery;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.engine.DeploymentResultWaiter;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.login.LoginException;

public class DEScheduler extends Thread {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static TIOLogger log = TIOLogger.getTIOLogger(DEScheduler.class);
    
    private Timer workflowInvoker = null;
    /**
     * Set true inside executeWorkflow's privileged action and cleared in its finally block; a
     * timer task that finds it true skips its run.
     */
    boolean workflowInProgress = false;
    
    static final String DISCOVERY_WORKFLOW_NAME = "Discovery_Drift_For_Associated_Devices";
    static final String TEDW_WORKFLOW_NAME = "Group_Status_Updater";
    
    public final static String DISCOVERY_SCHEDULER_INI = "discovery_scheduler.ini";
    public final static String TEDW_SCHEDULER_INI = "TEDWScheduler.ini";
    
    /**
     * Shared by every scheduler instance; here it is used only to look up the workflow by name
     * before a request is made.
     */
    static DTOFactory dtos = new DTOFactoryImpl();
    
    /**
     * Set by loadLatestTimerSchedule once it has booked a task on a new timer, so the task that
     * just ran does not book a second one; that task then clears it.
     */
    boolean reinitSchedule = false;
    
    public static final int DISCOVERY_WORKFLOW = 0;
    public static final int TEDW_WORKFLOW = 1;
    String workflow_name;
    Properties workflow_parms;
    
    String iniFileName;

	TimerSchedule schedule = new TimerSchedule();

    public DEScheduler() {
        workflow_name = DISCOVERY_WORKFLOW_NAME;	// default name
        workflow_parms = new Properties();
        // Default parameters sent with the discovery workflow's deployment request.
        workflow_parms.put("ConcurrentDrifts", "4");
        iniFileName = DISCOVERY_SCHEDULER_INI;
    }
    
    
    /**
     * Any type other than TEDW_WORKFLOW keeps the discovery defaults set by this().
     */
    public DEScheduler(int workflow_type) {
        this();
        if (workflow_type == TEDW_WORKFLOW) {
        	workflow_name = TEDW_WORKFLOW_NAME;
            // Replaces the discovery parameters, so the TEDW workflow is requested with no
            // parameters at all.
            workflow_parms = new Properties();
            iniFileName = TEDW_SCHEDULER_INI;
        }
    }
    
    private void executeWorkflow() throws InvalidIniFileException {
		JaasClientProxy jaasClientProxy = new JaasClientProxy();
		try {
			jaasClientProxy.run(new PrivilegedExceptionAction() {
				public synchronized Object run() {
					Connection con = getConnection();
                    try {
						// Start workflow and wait for finish
						DeploymentResultWaiter waiter = new DeploymentResultWaiter();
						workflowInProgress = true;
						IMessageTranslatorProxy mt = new MessageTranslatorProxy();
	                    log.debug("creating deploymentRequest DiscoveryScheduler");
						Workflow workflow = dtos.getWorkflowDto()
								.findByName(con, workflow_name);
						// A missing workflow is only logged; control falls through to the final
						// return null and no request is made.
						if (workflow == null) {
							log.error("Workflow [" + workflow_name
									+ "] does not exist.");
						} else {
							Integer requestId = mt.createDeploymentRequest(null,
									workflow_name, workflow_parms);
							// With no request id there is nothing to wait for, so null is returned
							// at once; otherwise this thread blocks until the waiter reports the
							// result of the request.
							if (requestId != null) {
								waiter.start();
								waiter.waitForRequestResult(requestId.intValue());
							}
							return requestId;
						}
					} catch (SQLException e) {
						log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
					} catch (DeploymentException e) {
						log.errorMessage(e);
					} catch (RuntimeException e) {
						log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
					}finally {
						// Runs on every exit from the try, including the return above and the
						// caught exceptions, so a finished or failed run does not leave the flag
						// set.
						workflowInProgress = false;
						closeConnection(con);
					}
					return null;
				}
			});
		} catch (LoginException e) {
			log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
		} catch (PrivilegedActionException e) {
			log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
		} finally {
			// Pick up changes of the schedule file after each run
			loadLatestTimerSchedule();
		}
    }       
        
    public void run() {
        log.debug("ENTER: DiscoveryScheduler");
        try {
            // An invalid ini file ends this thread with a warning, and no task is booked.
            schedule.init(iniFileName);
            scheduleTasks();
      	} catch (InvalidIniFileException e) {
    		log.warn(e.getMessage());
        } catch (RuntimeException e) {
            log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
		}
    }    
    
 	private void scheduleTasks() throws IllegalArgumentException, IllegalStateException {
    	// A daemon timer, so its thread does not keep the JVM alive; if the start time is already
    	// past, the Timer runs the task at once.
    	workflowInvoker = new Timer(true);
		workflowInvoker.schedule(new DESchedulerTimerTask(this),
				schedule.getFirstNonExpiredStartTimeOverall());
    }   

    /**
     * Called on the timer thread after each run. Cancelling the timer from inside its own task
     * stops later tasks on it but lets the current one finish; scheduleTasks then puts a new timer
     * in workflowInvoker.
     */
    private synchronized void loadLatestTimerSchedule() throws InvalidIniFileException {
    	if (schedule.hasIniFileChanged()) {
            reinitSchedule = true;
     		log.debug("File (" + schedule.getIniFileName()
					+ ") has been modified.");
            workflowInvoker.cancel();
        	schedule.init(iniFileName);
        	scheduleTasks();
        }
    }
    
    /**
     * @return a read-write connection
     */
    private static Connection getConnection() {
        // Each run takes its own read-write connection and hands it back through closeConnection.
        return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }
    
    /**
     * Close connection instance, if any.
     * 
     * @param connection
     */
    static void closeConnection(Connection connection) {
        // A null connection is ignored, so callers may pass whatever getConnection returned.
        if (connection == null) { return; }        
        ConnectionManager.closeConnection(connection);
    }

    
    static class DESchedulerTimerTask extends TimerTask {

    	private final DEScheduler scheduler;
    	
    	DESchedulerTimerTask(DEScheduler scheduler) {
    		this.scheduler = scheduler;
    	}

		public synchronized void run() {
            // When this check skips a run, no next task is booked from this task.
            if (scheduler.workflowInProgress) {
                log.info("Skipping workflow execution because another workflow is currently running");
            } else {
                log.debug("Timer invoking workflow at time("
                        + new Date(System.currentTimeMillis()) + ")");
                try {
                    scheduler.executeWorkflow();
                    // Example: if the ini file is unchanged, the flag stays false and the next
                    // task goes on the same timer. If the file was edited during the run,
                    // workflowInvoker already holds the new timer with a task booked, and booking
                    // here as well would run the workflow twice.
                    if (!scheduler.reinitSchedule) {
                        //Only schedule next invocation if schedule not reinitialized.  New schedule already setup.
                        scheduler.workflowInvoker.schedule(new DESchedulerTimerTask(scheduler), scheduler.schedule.getFirstNonExpiredStartTimeOverall());
                    } else {
                        scheduler.reinitSchedule = false; //Reset flag
                    }
                } catch (InvalidIniFileException ife) {
                	// An invalid ini file found after a run is logged, and this task books no
                	// further run.
                	log.errorMessage(ife);
                } catch (RuntimeException e) {
                    log.errorMessage(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
                }
            }
        }
     } 
}
