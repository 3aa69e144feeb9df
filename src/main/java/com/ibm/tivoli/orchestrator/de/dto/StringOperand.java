/*
 * An operand of type "string" whose value is held as given in one string. insert passes the
 * operand to the string-operand DAO of the inherited factory and returns that DAO's result.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand that contains a string constant (a variable name, an expression or its language).
 */  
public class StringOperand extends InstructionOperand 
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

	public StringOperand() 
	{
		// With no arguments the value is null and the position is 0,0 until the setters change
		// them.
		super("string",0,0);
	}

	public StringOperand(String v, int sourceLine, int sourceColumn) 
	{
		super("string",sourceLine,sourceColumn);
		stringValue = v;
	}

	private String stringValue;

	public String getStringValue() 
	{
		return stringValue;
	}

	public void setStringValue(String stringValue) 
	{
		this.stringValue = stringValue;
	}

	public long insert(Connection conn) throws SQLException
	{
		return dtos.getStringOperandDto().insert(conn, this);
	}

}
