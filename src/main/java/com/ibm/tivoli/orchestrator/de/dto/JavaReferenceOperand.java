/*
 * An operand of type "java-reference" whose value is the class and method name in one string.
 * insert passes the operand to the Java-reference DAO of the inherited factory and returns that
 * DAO's result.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand that references a Java method: <code>class#method</code>.
 */  
public class JavaReferenceOperand extends InstructionOperand 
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

	public JavaReferenceOperand() 
	{
		// With no arguments the name is null and the source position is 0,0 until the setters
		// change them.
		super("java-reference",0,0);
	}

	public JavaReferenceOperand(String v, int sourceLine, int sourceColumn) 
	{
		super("java-reference",sourceLine,sourceColumn);
		javaName = v;
	}

	private String javaName;

	public String getJavaName() 
	{
		return javaName;
	}

	public void setJavaName(String javaName) 
	{
		this.javaName = javaName;
	}

	public long insert(Connection conn) throws SQLException
	{
		return dtos.getJavaReferenceOperandDto().insert(conn, this);
	}

}
