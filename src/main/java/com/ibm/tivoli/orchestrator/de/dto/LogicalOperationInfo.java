package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * A logical operation (<code>REQUEST_DOMAIN</code> with its <code>COMMAND</code>):
 * its name <code>LogicalDevice.Operation</code> and the proxy class and method
 * that start it.
 */
public class LogicalOperationInfo 
	implements Serializable
{
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n"
		+ "5724-F75\n"
		+ "(C) Copyright IBM Corp.  2003, 2004\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights -"
		+ "Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.";

	public LogicalOperationInfo() { }

	/**
	 * A String id, like the ids the parameters refer to through logicalOperationInfoId.
	 */
	private String id;

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	private String name;

	/**
	 * The name, <code>LogicalDevice.Operation</code>.
	 */
	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	/**
	 * Names the class the argument conversion of LogicalOperationParameterInfo serves.
	 */
	private String ejbProxy;

	/**
	 * The name of the proxy class that starts the operation.
	 */
	public String getEjbProxy() 
	{
		return ejbProxy;
	}

	public void setEjbProxy(String ejbProxy) 
	{
		this.ejbProxy = ejbProxy;
	}

	private String ejbMethod;

	/**
	 * The proxy's method that starts the operation; it returns the deployment request id.
	 */
	public String getEjbMethod() 
	{
		return ejbMethod;
	}

	public void setEjbMethod(String ejbMethod) 
	{
		this.ejbMethod = ejbMethod;
	}
}
