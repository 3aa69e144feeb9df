/*
 * An operand of type "integer" whose value is a plain int. insert passes the operand to the
 * integer-operand DAO of the inherited factory and returns what that DAO returns.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand that contains an integer constant (an instruction index, a timeout).
 */  
public class IntegerOperand extends InstructionOperand 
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

	public IntegerOperand() 
	{
		// With no arguments the value is 0 and the source position is 0,0 until the setters change
		// them.
		super("integer",0,0);
	}

	public IntegerOperand(int v, int sourceLine, int sourceColumn) 
	{
		super("integer",sourceLine,sourceColumn);
		intValue = v;
	}

	private int intValue;

	public int getIntValue() 
	{
		return intValue;
	}

	public void setIntValue(int intValue) 
	{
		this.intValue = intValue;
	}

	public long insert(Connection conn) throws SQLException
	{
		return dtos.getIntegerOperandDto().insert(conn, this);
	}

}
