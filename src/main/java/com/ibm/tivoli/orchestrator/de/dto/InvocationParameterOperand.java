/*
 * An operand of type "invocation-parameter" holding two strings, localName and expression, whose
 * meaning depends on which of them is set. insert passes the operand to the invocation-parameter
 * DAO of the inherited factory and returns that DAO's result.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An actual parameter of an invocation: a variable (<code>localName</code> set,
 * no <code>expression</code>), an expression (<code>localName</code> holds the
 * expression's language, <code>expression</code> its text), or neither (no value).
 */  
public class InvocationParameterOperand extends InstructionOperand 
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

	public InvocationParameterOperand() 
	{
		super("invocation-parameter",0,0);
	}

	/**
	 * Either string may be null; both are stored as given, and nothing checks which of the three
	 * cases they form.
	 */
	public InvocationParameterOperand(String localName, String expression, int sourceLine, int sourceColumn) 
	{
		super("invocation-parameter",sourceLine,sourceColumn);
		this.localName = localName;
		this.expression = expression;
	}

	private String localName;

	public String getLocalName() 
	{
		return localName;
	}

	public void setLocalName(String localName) 
	{
		this.localName = localName;
	}

	private String expression;

	public String getExpression() 
	{
		return expression;
	}

	public void setExpression(String expression) 
	{
		this.expression = expression;
	}

	public long insert(Connection conn) throws SQLException
	{
		return dtos.getInvocationParameterOperandDto().insert(conn, this);
	}

}
