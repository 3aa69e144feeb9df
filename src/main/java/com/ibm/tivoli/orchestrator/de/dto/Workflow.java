package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * A compiled workflow: its name, the logical operation it implements (if any),
 * its source code and the driver it belongs to. Its parameters are
 * <code>FormalParameter</code>s, its body <code>Instruction</code>s.
 */
public class Workflow 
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
	 * Id of a workflow that has not been stored yet. Every new object starts with this id.
	 */
	public static final long NEW_OBJECT_ID = -1;

	public Workflow() { }

	/**
	 * The remaining fields keep their defaults: null driver id, null source code, not locale
	 * sensitive, and editable.
	 */
	public Workflow(String name, String implementsLogicalOperation, String legacyWorkflowId)
	{
		this.name = name;
		this.implementsLogicalOperation = implementsLogicalOperation;
		this.legacyWorkflowId = legacyWorkflowId;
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

	private String implementsLogicalOperation;

	/**
	 * The name of the logical operation (<code>Device.Operation</code>) this
	 * workflow implements, or null.
	 */
	public String getImplementsLogicalOperation() 
	{
		return implementsLogicalOperation;
	}

	public void setImplementsLogicalOperation(String implementsLogicalOperation) 
	{
		this.implementsLogicalOperation = implementsLogicalOperation;
	}

	private String legacyWorkflowId;

	public String getLegacyWorkflowId() 
	{
		return legacyWorkflowId;
	}

	public void setLegacyWorkflowId(String legacyWorkflowId) 
	{
		this.legacyWorkflowId = legacyWorkflowId;
	}

	private Integer tcDriverId;

	/**
	 * The id of the driver the workflow was installed with, or null.
	 */
	public Integer getTcDriverId() 
	{
		return tcDriverId;
	}

	public void setTcDriverId(Integer tcDriverId) 
	{
		this.tcDriverId = tcDriverId;
	}

	private String sourceCode;

	public String getSourceCode() 
	{
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) 
	{
		this.sourceCode = sourceCode;
	}

	private boolean localeSensitive;

	public boolean isLocaleSensitive() 
	{
		return localeSensitive;
	}

	public void setLocaleSensitive(boolean localeSensitive) 
	{
		this.localeSensitive = localeSensitive;
	}

	/**
	 * A new workflow is editable unless this is set otherwise. Both constructors leave it true.
	 */
	private boolean editable = true;

	public boolean isEditable() 
	{
		return editable;
	}

	public void setEditable(boolean editable) 
	{
		this.editable = editable;
	}
}
