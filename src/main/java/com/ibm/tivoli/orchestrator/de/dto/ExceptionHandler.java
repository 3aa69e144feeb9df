/*
 * Describes one entry of an exception table. It records the exception type handled, a kind string
 * for which CATCH_TYPE, CATCHALL_TYPE and FINALLY_TYPE are defined, the entry's position in the
 * table, and the index of the first instruction to run. It is a plain serializable bean. Its table
 * link is a primitive long, so the link cannot be null and defaults to 0.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * An entry in an <code>ExceptionTable</code>. It is used specifically with CATCH type  
 * <code>ExceptionHandler</code> (the other Exception Handler types <code>CATCH_ALL</code>
 * 	and <code>FINALLY</code> contain just first <code>Instruction</code>  index)    
 */ 
public class ExceptionHandler implements Serializable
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
		
	public static final long NEW_OBJECT_ID = -1;

	/**
	 * Sets neither id nor exceptionTableId, which keep -1 and 0 until their setters run.
	 */
	public ExceptionHandler(int position, String exceptionType,
			int firstInstructionIndex, String type) {
		super();
		this.position = position;
		this.exceptionType = exceptionType;
		this.firstInstructionIndex = firstInstructionIndex;
		this.type = type;
	}

	
	/**
	 * The no-argument form leaves exceptionType and type null, and position and
	 * firstInstructionIndex at 0.
	 */
	public ExceptionHandler() {
	}

	private long id = NEW_OBJECT_ID;

	public long getId() {
		return id;
	}

	public void setId(long exceptionHandlerId) {
		this.id = exceptionHandlerId;
	}

	private long exceptionTableId;

	public long getExceptionTableId() {
		return exceptionTableId;
	}

	public void setExceptionTableId(long exceptionTableId) {
		this.exceptionTableId = exceptionTableId;
	}
	
	private String exceptionType;	

	public String getExceptionType() {
		return exceptionType;
	}

	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}
	
	private int firstInstructionIndex;	

	public int getFirstInstructionIndex() {
		return firstInstructionIndex;
	}

	public void setFirstInstructionIndex(int firstInstructionIndex) {
		this.firstInstructionIndex = firstInstructionIndex;
	}
	
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The order of this entry among its table's handlers, taken from the constructor's first
	 * argument.
	 */
	private int position;
	
	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}

	public static final String CATCH_TYPE = "catch";

	public static final String CATCHALL_TYPE = "catchall";

	public static final String FINALLY_TYPE = "finally";

}
