/*
 * An operand of type "script" whose value is the whole script text in one string. insert passes
 * the operand to the script-operand DAO of the inherited factory and returns that DAO's result.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand that contains the source of a script (scriptlet, DCM access XML).
 */  
public class ScriptOperand extends InstructionOperand 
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

	public ScriptOperand() 
	{
		// With no arguments the source is null and the position is 0,0 until the setters change
		// them.
		super("script",0,0);
	}

	public ScriptOperand(String v, int sourceLine, int sourceColumn) 
	{
		super("script",sourceLine,sourceColumn);
		scriptSource = v;
	}

	private String scriptSource;

	public String getScriptSource() 
	{
		return scriptSource;
	}

	public void setScriptSource(String scriptSource) 
	{
		this.scriptSource = scriptSource;
	}

	public long insert(Connection conn) throws SQLException
	{
		return dtos.getScriptOperandDto().insert(conn, this);
	}

}
