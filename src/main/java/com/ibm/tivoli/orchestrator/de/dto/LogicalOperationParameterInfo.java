package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * A parameter of a logical operation (<code>COMMAND_VARIABLE_DESCRIPTOR</code>);
 * its <code>type</code> is the Java type of the argument the operation's proxy method takes.
 */
public class LogicalOperationParameterInfo 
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

	public LogicalOperationParameterInfo() { }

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

	private int position;

	public void setPosition(int position) 
	{
		this.position = position;
	}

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

	private String type;

	public void setType(String type) 
	{
		this.type = type;
	}

	private String logicalOperationInfoId;

	public void setLogicalOperationInfoId(String logicalOperationInfoId) 
	{
		this.logicalOperationInfoId = logicalOperationInfoId;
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

	/**
	 * The argument for the operation's proxy method made of the parameter's
	 * string value: a primitive type becomes its wrapper, a class is built
	 * through its constructor that takes a <code>String</code>
	 * (<code>java.lang.String</code>, <code>java.lang.Integer</code>, ...; a name
	 * without a package is taken from <code>java.lang</code>).
	 * A null value stays null; no type means a string.
	 */
	public Object getObjectValueFromString(String value) 
	{
		// A null value is returned as null. A missing or blank type returns the string unchanged.
		if (value == null || type == null || type.trim().length() == 0) {
			return value;
		}
		String typeName = type.trim();
		// Primitive names are looked up first, because Class.forName("int") finds no class.
		Class typeClass = (Class) PRIMITIVE_WRAPPERS.get(typeName);
		try {
			if (typeClass == null) {
				// a short name such as Integer means the java.lang class
				typeClass = Class.forName(typeName.indexOf('.') < 0 ? "java.lang." + typeName : typeName);
			}
			// A String needs no conversion; this returns the same object.
			if (typeClass == String.class) {
				return value;
			}
			// Character has no String constructor. The first character is taken, so "abc" gives
			// 'a' and "" gives null.
			if (typeClass == Character.class) {
				return value.length() == 0 ? null : new Character(value.charAt(0));
			}
			// Numbers and booleans are trimmed, since new Integer(" 42") throws, while " 42" must
			// give 42. Other classes get the value untrimmed.
			String argument = typeClass == Boolean.class || Number.class.isAssignableFrom(typeClass) ? value.trim() : value;
			// Boolean(String) yields true only for "true" in any case; "yes" gives false.
			return typeClass.getConstructor(new Class[] { String.class }).newInstance(new Object[] { argument });
		} catch (InvocationTargetException ex) {
			// The constructor rejected the value, for example "abc" for an int. The constructor's
			// own exception becomes the cause.
			throw new IllegalArgumentException("parameter " + name + ": '" + value + "' is not a " + typeName, ex.getTargetException());
		} catch (Exception ex) {
			// The class was not found or has no public String constructor.
			throw new IllegalArgumentException("parameter " + name + ": cannot make a " + typeName + " of '" + value + "'", ex);
		}
	}

	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map PRIMITIVE_WRAPPERS = new HashMap();
	static {
		PRIMITIVE_WRAPPERS.put("boolean", Boolean.class);
		PRIMITIVE_WRAPPERS.put("byte", Byte.class);
		PRIMITIVE_WRAPPERS.put("char", Character.class);
		PRIMITIVE_WRAPPERS.put("short", Short.class);
		PRIMITIVE_WRAPPERS.put("int", Integer.class);
		PRIMITIVE_WRAPPERS.put("long", Long.class);
		PRIMITIVE_WRAPPERS.put("float", Float.class);
		PRIMITIVE_WRAPPERS.put("double", Double.class);
	}
}
