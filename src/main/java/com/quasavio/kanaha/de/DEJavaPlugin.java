package com.quasavio.kanaha.de;

/**
 * 
 * <p>Description:	Definition for all deployment engine java plugins.</p>
 */
public interface DEJavaPlugin {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Deployment engine adapters should implement this method.
	 * 
	 * @param runtimeParameters - ParameterStack
	 * 
	 * @throws DeploymentException
	 */
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException;

}
