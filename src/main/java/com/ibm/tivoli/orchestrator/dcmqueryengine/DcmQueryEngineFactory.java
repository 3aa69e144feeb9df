/*
 * Creates a new DcmQueryEngine on every getInstance call, with nothing cached, choosing the class
 * from the dcmQueryEngineClass system property. The private constructor limits use to the static
 * method.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine;

import com.ibm.tivoli.orchestrator.de.engine.UnexpectedDeploymentEngineException;

/**
 * Factory for DcmQueryEngine implementations.
 */
public class DcmQueryEngineFactory {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n5724-F75\n(C) Copyright Acme Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	
	private DcmQueryEngineFactory() {
	}
	
	public static DcmQueryEngine getInstance() {
		
		String dcmQueryEngineClass = System.getProperty("dcmQueryEngineClass"); 
		
		// A null or blank property, or the name of DcmQueryEngineImpl itself, creates the
		// package-private default directly without reflection.
		if("com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineImpl".equals(dcmQueryEngineClass)
				|| dcmQueryEngineClass == null || dcmQueryEngineClass.trim().length() == 0){
			
			return new DcmQueryEngineImpl();
			
		} else {
			try {
				// Any other name is loaded by reflection and needs an accessible no-argument
				// constructor; a load or instantiation failure is rethrown as the unchecked
				// UnexpectedDeploymentEngineException.
				return (DcmQueryEngine) Class.forName(dcmQueryEngineClass).newInstance();
			} catch(ClassNotFoundException ex){
				throw new UnexpectedDeploymentEngineException(ex);
			} catch(IllegalAccessException ex){
				throw new UnexpectedDeploymentEngineException(ex);
			} catch(InstantiationException ex){
				throw new UnexpectedDeploymentEngineException(ex);
			}
		}
	}

}
