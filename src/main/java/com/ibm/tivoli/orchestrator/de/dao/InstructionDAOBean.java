/*
 * Reads the stored form of a workflow's compiled instructions and their operands through the
 * shared dtos finders. Instructions of one workflow are ordered by an index that starts at 0, so
 * next, previous and first are plain lookups of index+1, index-1 and 0. The operand getters look
 * up a typed operand by instruction id and name, and report a missing one together with the
 * instruction's source line and column. Every SQLException is wrapped in PersistentStateException,
 * which these methods do not declare, so callers see no checked database errors.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.ibm.tivoli.orchestrator.de.dto.IntegerOperand;
import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchOperandException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowSourceCodePosition;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

public class InstructionDAOBean extends BaseDAO
{
  /**
   * Returns the id of the instruction whose index is one above this one in the same workflow, or
   * null when none is stored there; for example an instruction at index 4 leads to a lookup of
   * index 5, and a null result marks the last instruction.
   */
  public Long getNextInstructionId(Connection conn, long instructionId)
  {
    try {
      // The instruction must exist, since its index and workflow id are read from the lookup
      // result without a check.
      Instruction instruction = dtos.getInstructionDto().findByPrimaryKey(conn,
                                                                          instructionId);
      int instructionIndex = instruction.getInstructionIndex();
      Instruction nextInstruction = dtos.getInstructionDto().
        findByWorkflowIdAndInstructionIndex(conn,
                                            instruction.getWorkflowId(),
                                            instructionIndex + 1);

      if (nextInstruction == null) {
        return null;
      } else {
        return new Long(nextInstruction.getId());
      }
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Figures what is the previous instruction for a given one and returns its id.
   * This is based only on the index of the instruction.
   *
   * @param instructionId the id of the instruction to get previous
   *                      instruction to.
   * @return the id of previous instruction or null if there is none.
   */
  public Long getPreviousInstructionId(Connection conn, long instructionId)
  {
    try {
      Instruction instruction = dtos.getInstructionDto().findByPrimaryKey(conn, instructionId);
      int instructionIndex = instruction.getInstructionIndex();
      // For the instruction at index 0 this looks up index -1, so the result is null whenever no
      // instruction is stored at that index.
      Instruction prevInstruction = dtos.getInstructionDto().
        findByWorkflowIdAndInstructionIndex(conn,
                                            instruction.getWorkflowId(),
                                            instructionIndex -1);
      if (prevInstruction == null) {
        return null;
      } else {
        return new Long(prevInstruction.getId());
      }
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Returns the workflow reference operand as the finder gives it, with no check for absence.
   */
  public WorkflowReferenceOperand getWorkflowReferenceOperand(Connection conn, long instructionId)
  {
    try {
      return dtos.getWorkflowReferenceOperandDto().findByInstructionId(conn,
                                                                       instructionId);
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Same pattern for the Java reference operand.
   */
  public JavaReferenceOperand getJavaReferenceOperand(Connection conn, long instructionId)
  {
    try {
      return dtos.getJavaReferenceOperandDto().findByInstructionId(conn, instructionId);
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Returns every invocation parameter operand stored for the instruction, as the raw collection
   * from the finder.
   */
  public Collection getInvocationParameters(Connection conn, long instructionId)
  {
    try {
      return dtos.getInvocationParameterOperandDto().findByInstructionId(conn,
                                                                         instructionId);
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Looks up the instruction at index 0, where execution of the workflow begins; the finder result
   * is returned as is, so null means no instruction is stored at that index.
   */
  public Instruction getFirstWorkflowInstruction(Connection conn, long workflowId)
  {
    try {
      return dtos.getInstructionDto().findByWorkflowIdAndInstructionIndex(conn,
                                                                          new Long(workflowId),
                                                                          0);
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Returns the int value of the named integer operand; a missing operand raises
   * NoSuchOperandException, and building its source position costs one more lookup of the
   * instruction.
   */
  public int getIntegerOperandValue(Connection conn, long instructionId, String operandName)
    throws NoSuchOperandException
  {
    try {
      IntegerOperand operand = dtos.getIntegerOperandDto().
        findByInstructionIdAndName(conn, instructionId, operandName);
      if (operand == null) {
        throw new NoSuchOperandException(instructionId, operandName,
                                         getInstructionSourceCodePosition(conn,
                                                                          instructionId));
      }
      return operand.getIntValue();
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Same lookup as the integer case, against string operands, returning the stored string value.
   */
  public String getStringOperandValue(Connection conn, long instructionId, String operandName)
    throws NoSuchOperandException
  {
    try {
      StringOperand operand = dtos.getStringOperandDto().
          findByInstructionIdAndName(conn, instructionId, operandName);
      if (operand == null) {
        throw new NoSuchOperandException(instructionId, operandName,
                                         getInstructionSourceCodePosition(conn,
                                                                          instructionId));
      }
      return operand.getStringValue();

    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Returns the script source text of the named script operand, not any evaluated result.
   */
  public String getScriptOperandValue(Connection conn, long instructionId, String operandName)
    throws NoSuchOperandException
  {
    try {
      ScriptOperand operand = dtos.getScriptOperandDto().
        findByInstructionIdAndName(conn, instructionId, operandName);
      if (operand == null) {
        throw new NoSuchOperandException(instructionId, operandName,
                                         getInstructionSourceCodePosition(conn, instructionId));
      }
      return operand.getScriptSource();

    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Builds the line and column of the instruction in the workflow source, used by the operand
   * getters for error reports; the instruction must exist.
   */
  public WorkflowSourceCodePosition getInstructionSourceCodePosition(Connection conn,
                                                                     long instructionId)
  {
    try {
      Instruction instruction = dtos.getInstructionDto().findByPrimaryKey(conn, instructionId);
      return new WorkflowSourceCodePosition(instruction.getSourceLine(),
                                            instruction.getSourceColumn());
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Takes an operand id, not an instruction id, and reports where that operand appears in the
   * workflow source.
   */
  public WorkflowSourceCodePosition getOperandSourceCodePosition(Connection conn,
                                                                 long instructionOperandId)
  {
    try {
      InstructionOperand instructionOperand = dtos.getInstructionOperandDto().
        findByPrimaryKey(conn, instructionOperandId);
      return new WorkflowSourceCodePosition(instructionOperand.getSourceLine(),
                                            instructionOperand.getSourceColumn());
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
