package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * An instruction represents an operation. It has an <code>opcode</code> plus zero or more
 * operands. It is also associated with <code>Workflow</code> and may be transactional.
 */
public class Instruction 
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
     * Marks an instruction that has not been stored yet. id keeps this value until setId assigns a
     * stored id.
     */
    public static final long NEW_OBJECT_ID = -1;

	public Instruction() { }

	// Default position in the workflow source when it is not known.
	protected static final int UNKNOWN_SOURCE_LINE = 0;
	/**
	 * A sourceLine or sourceColumn of 0 means the position in the workflow source is unknown.
	 */
	protected static final int UNKNOWN_SOURCE_COLUMN = 0;

	public Instruction( Long workflowId , int instructionIndex, String opcode, 
			            boolean xa, int sourceLine, int sourceColumn )
	{
		this.workflowId = workflowId;
		this.instructionIndex = instructionIndex;
		this.opcode = opcode;
		this.xa = xa;
		this.sourceLine = sourceLine;
		this.sourceColumn = sourceColumn;
	}

	/**
	 * Leaves workflowId null. It stays null until setWorkflowId is called.
	 */
	public Instruction( int instructionIndex, String opcode, boolean xa, 
						int sourceLine, int sourceColumn )
	{
		this.workflowId = null;
		this.instructionIndex = instructionIndex;
		this.opcode = opcode;
		this.xa = xa;
		this.sourceLine = sourceLine;
		this.sourceColumn = sourceColumn;
	}

	private long id = NEW_OBJECT_ID;
	
	public long getId() 
	{
		return id;
	}
	
	public void setId(long instructionId) 
	{
		id = instructionId;
	}
	
	private Long workflowId;
	/**
	 * The id of the <code>Workflow</code> this instruction belongs to.
	 */
	public Long getWorkflowId() 
	{
		return workflowId;
	}
	
	public void setWorkflowId(Long workflowId) 
	{
		this.workflowId = workflowId;
	}
	
	private String opcode;

	public String getOpcode() 
	{
		return opcode;
	}
	
	public void setOpcode(String opcode) 
	{
		this.opcode = opcode;
	}
	
	private boolean xa;

	/**
	 * An Instruction is transactional if "XA" is true;
	 */
	public boolean isXa() 
	{
		return xa;
	}
	
	public void setXa(boolean xa) 
	{
		this.xa = xa;
	}
	
	private int instructionIndex;

	/**
	 * The index of an Instruction's position within its Workflow
	 */
	public int getInstructionIndex() 
	{
		return instructionIndex;
	}
	
	public void setInstructionIndex(int instructionIndex) 
	{
		this.instructionIndex = instructionIndex;
	}

	/**
	 * Omits sourceLine and sourceColumn. For an unsaved instruction at index 3, the output looks
	 * like "<class name>{id=-1, workflowId=null, opcode='x', xa=false, instructionIndex=3}". The
	 * name comes from getClass(), so a subclass shows its own name.
	 */
	public String toString()
	{
		return
			this.getClass().getName() + "{"
			+ "id="
			+ id
			+ ", workflowId="
			+ workflowId
			+ ", opcode='"
			+ opcode
			+ "'"
			+ ", xa="
			+ xa
			+ ", instructionIndex="
			+ instructionIndex
			+ "}";
	}

	private int sourceLine = UNKNOWN_SOURCE_LINE;
	
	public int getSourceLine() { return sourceLine; }
	
	public void setSourceLine( int aSourceLine ) { sourceLine = aSourceLine; }
	
	private int sourceColumn = UNKNOWN_SOURCE_COLUMN;
	
	public int getSourceColumn() { return sourceColumn; }
	
	public void setSourceColumn( int aSourceColumn ) { sourceColumn = aSourceColumn; }

}
