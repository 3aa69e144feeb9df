/*
 * Holds a boolean constant as an instruction operand with the kind string "boolean". It stores
 * itself over JDBC through the BooleanOperandDAO that it gets from the inherited dtos factory.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand that contains a boolean constant.
 */  
public class BooleanOperand extends InstructionOperand 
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

	public BooleanOperand() 
	{
		super("boolean",0,0);
	}

	public BooleanOperand(boolean v, int sourceLine, int sourceColumn) 
	{
		super("boolean",sourceLine,sourceColumn);
		booleanValue = v;
	}

	private boolean booleanValue;

	public boolean getBooleanValue() 
	{
		return booleanValue;
	}

	public void setBooleanValue(boolean booleanValue) 
	{
		this.booleanValue = booleanValue;
	}

	/**
	 * Same as getBooleanValue, so the two accessors always agree.
	 */
	public boolean isBooleanValue()
	{
		return getBooleanValue();
	}
	
	public long insert(Connection conn) throws SQLException
	{
		// Hands off to the DAO and returns the long that its insert yields. The caller owns the
		// Connection, and any SQLException propagates.
		return dtos.getBooleanOperandDto().insert(conn, this);
	}

	public void update(Connection conn) throws SQLException
	{
		dtos.getBooleanOperandDto().update(conn, this);
	}

}
