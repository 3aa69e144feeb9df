/*
 * Persists Instruction objects in the WORKFLOW_INSTRUCTION table over a JDBC connection the caller
 * supplies. It inserts, updates and deletes rows by instruction_id, and queries by key, by
 * workflow, or by workflow and instruction index. Each statement is an anonymous
 * SqlStatementTemplate subclass that supplies its SQL text and placeholder binding, and a query
 * also maps rows through newInstruction. The FIELDS column order, the indexes read in
 * newInstruction and the placeholder order in bindInstruction must stay aligned. Each public
 * finder passes forUpdate as false to its private overload.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class InstructionDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.InstructionDAO
{
	public static final String IBM_COPYRIGHT = 
	"Licensed Materials - Property of Example Vendor\n" +
	"5724-F75\n" +
	"(C) Copyright Example Vendor  2003, 2004\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Select list for all three queries, read by position in newInstruction. It starts with a
	 * space so that " SELECT" + FIELDS stays valid SQL.
	 */
	protected static final String FIELDS = 
	" instruction.instruction_id " +
	",instruction.workflow_id " + 
	",instruction.opcode " + 
	",instruction.instruction_index " + 
	",instruction.is_xa " + 	
	",instruction.source_line " + 	
	",instruction.source_column";

	protected Instruction newInstruction(Connection conn, ResultSet rset) throws SQLException
	{
		Instruction newObject=new Instruction();
		newObject.setId(rset.getLong(1));
		// Only workflow_id and is_xa are read through template helpers; the other columns use
		// plain ResultSet getters by position.
		newObject.setWorkflowId(com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.getLong(rset,2));
		newObject.setOpcode(rset.getString(3));
		newObject.setInstructionIndex(rset.getInt(4));
		newObject.setXa(SqlStatementTemplate.getBoolean(rset,5));
		newObject.setSourceLine(rset.getInt(6));
		newObject.setSourceColumn(rset.getInt(7));
		
		return newObject;
	}

	/**
	 * Fills placeholders 1 to 6 with the data columns and 7 with the key. The INSERT names
	 * instruction_id last and the UPDATE puts it in the WHERE clause, so this one binder serves
	 * both.
	 */
	protected void bindInstruction(PreparedStatement stmt, long id, Instruction value) throws SQLException
	{
		com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setLong(stmt,1,value.getWorkflowId());
		stmt.setString(2,value.getOpcode());
		stmt.setInt(3,value.getInstructionIndex());
		SqlStatementTemplate.setBoolean(stmt,4,value.isXa());
		stmt.setInt(5,value.getSourceLine());
		stmt.setInt(6,value.getSourceColumn());
		stmt.setLong(7,id);
	}

	public long insert(final Connection conn, final Instruction value) throws SQLException
	{
		// The caller's id is kept when it is zero or more, and a negative id such as -1 draws the
		// next value from sq_instruction instead.
		final long id= value.getId()>=0 ? value.getId() : DatabaseHelper.getNextId(conn,"sq_instruction");
		new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				return 
				" INSERT INTO WORKFLOW_INSTRUCTION ("  + 
				"    workflow_id," +
				"    opcode," +
				"    instruction_index," +
				"    is_xa," +
				"    source_line," +
				"    source_column," +
				"    instruction_id" + 				
				" ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				bindInstruction(stmt,id,value);
			}
		}.update();
		// The id used is returned, not written back onto value.
		return id;

	}

	public void update(Connection conn, final Instruction value) throws SQLException
	{
		new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				return 	
				" UPDATE WORKFLOW_INSTRUCTION " + 
				"SET" + 
				"    workflow_id = ?," +
				"    opcode = ?," +
				"    instruction_index = ?," +
				"    is_xa = ?," +
				"    source_line = ?," +
				"    source_column = ?"+ 				
				" WHERE " + 
				"    instruction_id = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				// value.getId() identifies the row. Unlike insert, a negative id is not replaced,
				// so the value must carry its stored key.
				bindInstruction(stmt,value.getId(),value);
			}
		}.update();
	}

	/**
	 * Removes the instruction row with this key by issuing the DELETE directly, with no separate
	 * statement class.
	 */
	public void delete(Connection conn, final long id) throws SQLException 
	{
		new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				return 
				" DELETE FROM WORKFLOW_INSTRUCTION" +
				" WHERE" + 
				"    instruction_id = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				stmt.setLong(1,id);
			}
		}.update();
	}

	private Instruction findByPrimaryKey(Connection conn, boolean forUpdate, final long id) throws SQLException
	{
		// Reads the row for one key with selectOne, passing forUpdate through, and casts the
		// template's Object result to Instruction.
		return (Instruction)new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				return 
			 	" SELECT"+FIELDS+
			  	" FROM" + 
			  	"    WORKFLOW_INSTRUCTION instruction" + 
			  	" WHERE" + 
			  	"    instruction.instruction_id = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				stmt.setLong(1,id);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException
			{
				return newInstruction(conn,rset);
			}
		}.selectOne(forUpdate);
	}

	public Instruction findByPrimaryKey(Connection conn, final long id) throws SQLException
	{
		return findByPrimaryKey(conn, false, id);
	}

	/**
	 * The workflow id is a boxed Long here, bound through the template's setLong helper rather
	 * than PreparedStatement.setLong.
	 */
	private Collection findByWorkflowId(Connection conn, boolean forUpdate, final Long workflowId) throws SQLException
	{
		return new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				// Ordering by instruction_index returns instructions in index order; a row with
				// index 2 stored before one with index 1 still comes after it.
				return 
			  	" SELECT"+FIELDS+
			  	" FROM" + 
			  	"    WORKFLOW_INSTRUCTION instruction" + 
			  	" WHERE" + 
			  	"    instruction.workflow_id = ?" +
			  	" ORDER BY instruction.instruction_index";	
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setLong(stmt,1,workflowId);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException
			{
				return newInstruction(conn,rset);
			}
		}.select(forUpdate);
	}

	public Collection findByWorkflowId(Connection conn, final Long workflowId) throws SQLException
	{
		return findByWorkflowId(conn,false,workflowId);
	}

	private Instruction findByWorkflowIdAndInstructionIndex(Connection conn, boolean forUpdate, final Long workflowId, final int instructionIndex) throws SQLException
	{
		// Pairs a workflow with an instruction index and reads one row via selectOne.
		return (Instruction)new SqlStatementTemplate(conn) 
		{
			protected String getSql()
			{
				return 
				" SELECT" + FIELDS + 
				" FROM" + 
				"    WORKFLOW_INSTRUCTION instruction" + 
				" WHERE" + 
				"    instruction.workflow_id = ?"+ 
				"    AND instruction.instruction_index = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException
			{
				com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setLong(stmt,1,workflowId);
				stmt.setInt(2,instructionIndex);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException
			{
				return newInstruction(conn,rset);
			}
		}.selectOne(forUpdate);
	}

	/**
	 * Lookup without locking, since forUpdate is fixed to false.
	 */
	public Instruction findByWorkflowIdAndInstructionIndex(Connection conn, final Long workflowId, final int instructionIndex) throws SQLException
	{
		return findByWorkflowIdAndInstructionIndex(conn, false, workflowId, instructionIndex);
	}
}
