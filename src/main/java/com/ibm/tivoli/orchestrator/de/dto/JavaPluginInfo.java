/*
 * A serializable holder for one plug-in, filled through its setters. id and name are Strings, and
 * tcDriverId is a boxed Integer. No field is checked or derived from another.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * A Java plug-in (a driver type of the deployment engine): the class that
 * implements it, registered in <code>DRIVER_TYPE_DE</code>.
 */
public class JavaPluginInfo 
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

	public JavaPluginInfo() { }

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

	public void setName(String name) 
	{
		this.name = name;
	}

	private String javaClassName;

	public void setJavaClassName(String javaClassName) 
	{
		this.javaClassName = javaClassName;
	}

	/**
	 * Boxed, unlike the int and long fields of the other holders, so it can hold null.
	 */
	private Integer tcDriverId;

	public void setTcDriverId(Integer tcDriverId) 
	{
		this.tcDriverId = tcDriverId;
	}
}
