package com.ibm.tivoli.orchestrator.de.dto;

import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An operand of an <code>Instruction</code>: a named (and, for array operands,
 * indexed) value whose type is given by <code>operandType</code>. Each subclass
 * holds one kind of value and saves itself through its own DAO.
 */
public class InstructionOperand 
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
	 * An id of -1 marks an operand not yet inserted.
	 */
	public static final long NEW_OBJECT_ID = -1;

	/**
	 * The DAOs through which the operands save themselves.
	 */
	protected DTOFactory dtos = new DTOFactoryImpl();

	/**
	 * An operand whose type is read from the database.
	 */
	public InstructionOperand() 
	{
	}

	/**
	 * The operand type is the tag each subclass passes ("integer", "string", ...).
	 */
	public InstructionOperand(String operandType, int sourceLine, int sourceColumn) 
	{
		this.operandType = operandType;
		this.sourceLine = sourceLine;
		this.sourceColumn = sourceColumn;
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

	private long instructionId;

	/**
	 * The id of the <code>Instruction</code> this operand belongs to.
	 */
	public long getInstructionId() 
	{
		return instructionId;
	}

	public void setInstructionId(long instructionId) 
	{
		this.instructionId = instructionId;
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

	private int index;

	/**
	 * The position of the operand among the operands of the same name.
	 */
	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}

	private String operandType;

	public String getOperandType() 
	{
		return operandType;
	}

	public void setOperandType(String operandType) 
	{
		this.operandType = operandType;
	}

	private int sourceLine;

	public int getSourceLine() 
	{
		return sourceLine;
	}

	public void setSourceLine(int sourceLine) 
	{
		this.sourceLine = sourceLine;
	}

	private int sourceColumn;

	public int getSourceColumn() 
	{
		return sourceColumn;
	}

	public void setSourceColumn(int sourceColumn) 
	{
		this.sourceColumn = sourceColumn;
	}

	/**
	 * Inserts the operand; each kind of operand saves itself through its own DAO.
	 *
	 * @return the id of the inserted row
	 */
	public long insert(Connection conn) throws SQLException
	{
		// Every operand kind that is saved overrides this method; the base class cannot be saved.
		throw new UnsupportedOperationException("operand of type " + operandType + " cannot be saved");
	}
}
