/*
 * A serializable data holder for one workflow parameter: its name, its place in the signature, the
 * id of its workflow and three independent flags. No method checks or links these values; they are
 * set through the constructor or the setters and read back unchanged.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * A formal parameter of a <code>Workflow</code>: input, output or both, and
 * possibly encrypted.
 */
public class FormalParameter 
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

	/**
	 * Every instance starts with this id; any other value comes only through setId.
	 */
	public static final long NEW_OBJECT_ID = -1;

	public FormalParameter() { }

	/**
	 * Position and workflowId are not set here and stay 0 until their setters are called.
	 */
	public FormalParameter(String name, boolean input, boolean output, boolean encrypted)
	{
		this.name = name;
		this.input = input;
		this.output = output;
		this.encrypted = encrypted;
	}

	private long id = NEW_OBJECT_ID;

	public long getId() 
	{
		return id;
	}

	public void setId(long id) 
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

	private int position;

	/**
	 * The position of the parameter in the workflow's signature, from 0.
	 */
	public int getPosition() 
	{
		return position;
	}

	public void setPosition(int position) 
	{
		this.position = position;
	}

	/**
	 * A long, like id; it stays 0 until set.
	 */
	private long workflowId;

	public long getWorkflowId() 
	{
		return workflowId;
	}

	public void setWorkflowId(long workflowId) 
	{
		this.workflowId = workflowId;
	}

	/**
	 * Input and output are separate flags, so a parameter can be input, output, both or, if
	 * neither is set, none; nothing here rejects that last case.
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
