package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.de.DeploymentException;

/**
 * The management interface of the engine. States are plain strings, and isRunning compares them
 * ignoring case.
 */
public interface DeploymentEngineMBean {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
    public static final String SOAP_SERVICE = "deployment-engine";
    
    /**
     * The only values DeploymentEngine ever assigns to its state. getState returns them unchanged.
     */
    public static final String STARTING_STATE = "Starting";
    public static final String STOPPING_STATE = "Stopping";
    public static final String RUNNING_STATE = "Running";
    public static final String STOPPED_STATE = "Stopped";
    
    /**
     * Starts the Deployment Engine.
     * @throws DeploymentException
     */
  	void start() throws DeploymentException;
    
    /**
     * Stops the Deployment Engine if it was running.
     * @throws DeploymentException
     */
	  void stop() throws DeploymentException;
    
    /**
     * Indicates if the engine is running.
     * @return true if running, false otherwise.
     */
	  boolean isRunning();
    
    /**
     * Returns the state of the engine: Starting, Running, Stopping, or Stopped.
     * @return the value of the state. 
     */
	  String getState();
	  
    /**
     * Returns a fixed string that can be used to test the SOAP connection to 
     * this bean.
     * @return the fixed string "DE is available"
     */
    String testResponse();
}
