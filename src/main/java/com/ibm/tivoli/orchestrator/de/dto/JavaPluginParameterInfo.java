/*
 * A serializable holder for one plug-in parameter: its name, a default value, independent input,
 * output and encrypted flags, and the String id that links it to a plug-in. Every field is filled
 * through a setter, and nothing checks the values.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * A parameter of a Java plug-in (<code>DRIVER_VARIABLE_DESCRIPTOR</code>).
 */
public class JavaPluginParameterInfo 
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

	public JavaPluginParameterInfo() { }

	private String id;

	public void setId(String id) 
	{
		this.id = id;
	}

	private String name;

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	/**
	 * Input and output are independent, so a parameter may be either, both or neither.
	 */
	private boolean input;

	public boolean isInput() 
	{
		return input;
	}

	public void setInput(boolean input) 
	{
		this.input = input;
	}

	private boolean output;

	public boolean isOutput() 
	{
		return output;
	}

	public void setOutput(boolean output) 
	{
		this.output = output;
	}

	/**
	 * Held as a string whatever the parameter's type; it stays null until set.
	 */
	private String defaultValue;

	public String getDefaultValue() 
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) 
	{
		this.defaultValue = defaultValue;
	}

	/**
	 * A String, the same type as the id field of JavaPluginInfo.
	 */
	private String javaPluginInfoId;

	public void setJavaPluginInfoId(String javaPluginInfoId) 
	{
		this.javaPluginInfoId = javaPluginInfoId;
	}

	private boolean encrypted;

	public boolean isEncrypted() 
	{
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) 
	{
		this.encrypted = encrypted;
	}
}
