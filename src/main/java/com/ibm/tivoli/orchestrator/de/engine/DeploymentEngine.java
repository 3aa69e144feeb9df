/*
 * Controls the deployment engine's life cycle. The constructor loads system properties and
 * schedules two daemon timers: a debug heart beat every 5 seconds, and a minute-by-minute pass
 * under a JAAS client login that sends unsent JMS messages. The synchronized start() and stop()
 * move a volatile state through Starting, Running, Stopping and Stopped while starting, or
 * interrupting and joining, a RequestDispatcher. isRunning() and getState() read that state
 * without locking. main() prepares logging, properties and JNDI for a standalone run, then starts
 * an engine and two schedulers.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.discovery.DEScheduler;
import com.ibm.tivoli.orchestrator.de.jms.JMSMessageSender;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.DeploymentSystemException;
import com.quasavio.kanaha.util.GenericConfig;
import com.quasavio.kanaha.util.InitException;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.logging.LogConfigMonitor;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.phoenix.jndi.JndiContextContributor;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.login.LoginException;

import org.apache.avalon.framework.activity.Startable;

public class DeploymentEngine implements DeploymentEngineMBean, Startable {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
  static TIOLogger log = TIOLogger.getTIOLogger(DeploymentEngine.class);

	/**
	 * Volatile so that the unsynchronized isRunning() and getState() see writes made under the
	 * lock that start() and stop() hold.
	 */
	private volatile String currentState = STOPPED_STATE;
	private Timer heartBeat = null;
  private static final int HEART_BEAT_INTERVAL = 5000;
  private Timer jmsMessageSender = null;
  /**
   * Used as both the first delay and the period, so no unsent message is sent in the first minute
   * after construction.
   */
  private static final int JMSMESSAGE_SENDER_INTERVAL = 60000;

  private RequestDispatcher requestDispatcher = null;

  /**
   * Default constructor. Initializes the system properties and starts the
   * heart beat and unsent JMS message timers.
   */
  public DeploymentEngine() {
    
    // initialize system properties
    try {
      // A failed init is only logged; both timers are still scheduled.
      com.quasavio.kanaha.util.GenericConfig.init();
    } catch (InitException ex) {
      log.errorMessage(ex);
    }
    
  	// Daemon timers do not keep the JVM alive, and stop() cancels neither of them.
  	heartBeat = new Timer(true);
  	heartBeat.scheduleAtFixedRate(new TimerTask(){
  			public void run() {
  				log.debug("Deployment Engine heart beat: " + new Date());
  			}
  		},0,HEART_BEAT_INTERVAL);

    jmsMessageSender = new Timer(true);
    
    jmsMessageSender.schedule(new TimerTask() {
      @Override
      public void run() {
        JaasClientProxy jaasClientProxy = new JaasClientProxy();
        try {
          // Runs the send as a privileged action under a JAAS client login. A login failure or a
          // checked exception from the action is logged by its message only, and the next pass
          // still runs.
          jaasClientProxy.run(new PrivilegedExceptionAction() {
            public Object run() {
              JMSMessageSender.sendUnsentMessages();
              return null;
            }
          });
        } catch (LoginException e) {
          DeploymentEngine.log.error(e.getMessage());
        } catch (PrivilegedActionException e) {
          DeploymentEngine.log.error(e.getMessage());
        }
      }
    }, JMSMESSAGE_SENDER_INTERVAL, JMSMESSAGE_SENDER_INTERVAL);
  }

  private void failUnfinishedRequests() {
    // intentionally empty
  }

  /**
   * @see Startable#start
   */
  public synchronized void start() throws DeploymentException {
    log.info("Starting DeploymentEngine...");
    // Only Running counts, so a repeated start() returns without fetching another dispatcher.
    if(isRunning()) {
      log.info("DeploymentEngine is already running.");
      return;
    }
    setState(STARTING_STATE);

    try {
      failUnfinishedRequests();

      requestDispatcher = RequestDispatcher.getRequestDispatcher();
      requestDispatcher.start();

    } catch(RuntimeException ex) {
      // The wrapper only feeds the error log; the state returns to Stopped and the original
      // RuntimeException is rethrown.
      DeploymentSystemException kEx = new DeploymentSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, ex.getMessage(), ex);
      log.errorMessage(kEx);
      setState(STOPPED_STATE);
      throw ex;
    }

    setState(RUNNING_STATE);
    log.info("DeploymentEngine was started successfully.");
  }

  /**
   * @see Startable#stop
   */
  public synchronized void stop() throws DeploymentException {
    log.info("Stopping DeploymentEngine...");
    if(!isRunning()) {
      log.info("DeploymentEngine is not running.");
      return;
    }
    setState(STOPPING_STATE);

    try {
      // stop() returns only after join() does; an InterruptedException is logged and not rethrown.
      requestDispatcher.interrupt();
      requestDispatcher.join();
    } catch(InterruptedException ex) {
      log.error(ex.getMessage(), ex);
    } catch(RuntimeException ex) {
      DeploymentSystemException kEx = new DeploymentSystemException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, ex.getMessage(), ex);
      log.errorMessage(kEx);
      throw ex;
    } finally {
      // Runs on every path, so the state always ends as Stopped and the next start() fetches the
      // dispatcher again.
      requestDispatcher = null;

      setState(STOPPED_STATE);
    }
    log.info("DeploymentEngine was stopped successfully.");
  }

  /**
   * @see DeploymentEngineMBean#isRunning()
   */
  public boolean isRunning() {
    // Case-insensitive match on Running; Starting and Stopping both give false.
    return RUNNING_STATE.equalsIgnoreCase(currentState);
  }

  /**
   * @see DeploymentEngineMBean#getState()
   */
  public String getState() {
    return currentState;
  }

  /**
   * @param newState
   */
  private void setState(String newState) {
    currentState = newState;
  }

  public String testResponse() {
    return "DE is available";
  }
	
	/**
	 * Runs the Deployment Engine standalone.
	 * @param args
	 */
	public static void main(String[] args){
		try{
  			LogConfigMonitor logConfigMonitor = new LogConfigMonitor();
  			logConfigMonitor.start();
			
			GenericConfig.printSystemProperties();
			
			JndiContextContributor.nonPhoenixSetup();
			
    		DeploymentEngine deploymentEngine = new DeploymentEngine();
    		deploymentEngine.start();

        DEScheduler deScheduler = new DEScheduler();
        deScheduler.start();

        // Started after the engine and the default scheduler, and built with
        // DEScheduler.TEDW_WORKFLOW.
        DEScheduler tedwScheduler = new DEScheduler(DEScheduler.TEDW_WORKFLOW);
        tedwScheduler.start();

		} catch(Exception ex){
			log.error(ex.getMessage(), ex);
			// Any startup failure is logged in full, then logged again as a KanahaException, with
			// other exceptions wrapped in UnexpectedDeploymentEngineException. main returns
			// without rethrowing.
			KanahaException kEx;
			if (ex instanceof KanahaException) {
				kEx = (KanahaException) ex;
			} else {
				kEx = new UnexpectedDeploymentEngineException(ex);
			}
			log.errorMessage(kEx);
		}
		
	}

}
