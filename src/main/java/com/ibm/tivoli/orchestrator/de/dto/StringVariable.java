package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.CryptoUtils;

import java.io.Serializable;

/**
 * A variable of a <code>CallStackFrame</code>: a string value under a name;
 * an array variable has one row per element (<code>index</code> from 0), a
 * scalar one has index -1. Internal variables are the engine's own and are not
 * visible to the workflow.
 */
public class StringVariable 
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
	 * Id of a variable that has not been stored yet. Every new object starts with this id.
	 */
	public static final long NEW_OBJECT_ID = -1;

	public StringVariable() { }

	/**
	 * Index stays at -1, so a variable built here is a scalar until setIndex is called.
	 */
	public StringVariable(long stackFrameId, String name, String value, boolean encrypted, boolean internal)
	{
		this.stackFrameId = stackFrameId;
		this.name = name;
		this.value = value;
		this.encrypted = encrypted;
		this.internal = internal;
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

	private long stackFrameId;

	public long getStackFrameId() 
	{
		return stackFrameId;
	}

	public void setStackFrameId(long stackFrameId) 
	{
		this.stackFrameId = stackFrameId;
	}

	private String value;

	public String getValue() 
	{
		return value;
	}

	public void setValue(String value) 
	{
		this.value = value;
	}

	private boolean internal;

	public boolean isInternal() 
	{
		return internal;
	}

	public void setInternal(boolean internal) 
	{
		this.internal = internal;
	}

	/**
	 * -1 marks a scalar. Array elements use 0 and up.
	 */
	private int index = -1;

	/**
	 * The element's index in an array variable, or -1 for a scalar variable.
	 */
	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}

	private boolean encrypted;

	/**
	 * Is the value encrypted in the database?
	 */
	public boolean isEncrypted() 
	{
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) 
	{
		this.encrypted = encrypted;
	}

	/**
	 * Encrypts the value if the variable is encrypted.
	 */
	public void encrypt() 
	{
		// Variables that are not encrypted keep their value as it is, so encrypt and decrypt do
		// nothing for them.
		if (!isEncrypted()) return;
		// The flag tells how the value is stored, not whether the value held now is plain text.
		// Each call transforms the current value once, so encrypt and decrypt calls must
		// alternate.
		setValue(CryptoUtils.dbEncrypt(getValue()));
	}

	/**
	 * Decrypts the value if the variable is encrypted.
	 */
	public void decrypt() 
	{
		if (!isEncrypted()) return;
		setValue(CryptoUtils.dbDecrypt(getValue()));
	}
}
