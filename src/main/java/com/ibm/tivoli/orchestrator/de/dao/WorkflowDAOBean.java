package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.quasavio.kanaha.util.exception.IntegrityConstraintException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class WorkflowDAOBean extends BaseDAO
{
  /**
   * This is a dependent entities aware deletion. The dependent entities are:
   * 1. FormalParameter objects for this workflow
   * 2. Instructions and the respective InstructionOperands for this
   * workflow
   * 3. Exception handlers' with exceptionTableId that matches the id of any of the
   * instructions
   *
   * @param conn the JDBC connection
   * @param workflowName the name of the workflow to delete
   */
  public void deleteWorkflow(Connection conn, String workflowName)
    throws PersistentStateException, IntegrityConstraintException
  {
    try {
      // An unknown workflow name is a silent no-op.
      Workflow workflow = dtos.getWorkflowDto().findByName(conn, workflowName);
      if (workflow == null) {
        return;
      } else {
        deleteWorkflow(conn, workflow.getId());
      }

    } catch(IntegrityConstraintException ice){
      throw ice;
    } catch(SQLException ex){
        throw new PersistentStateException(ex);
    }
  }

  /**
   * This is a dependent entities aware deletion. The dependent entities are:
   * 1. FormalParameter objects for this workflow
   * 2. Instructions and the respective InstructionOperands for this
   * workflow.
   *
   * @param conn the JDBC connection
   * @param workflowId the id of the workflow to delete
   */
  public void deleteWorkflow(Connection conn, long workflowId)
    throws PersistentStateException, IntegrityConstraintException
  {
    try {
      // Rows are removed child-first: parameters, then for each instruction its operands, its
      // exception handlers and the instruction itself, and the workflow row last. A referencing
      // row is never left behind after the row it refers to. Nothing here commits or rolls back; a
      // failure midway leaves the earlier deletes to the caller's connection.
      Collection parameters = dtos.getFormalParameterDto().findByWorkflowId(conn, workflowId);

      for (Iterator iterParameters = parameters.iterator(); iterParameters.hasNext();) {
        FormalParameter param = (FormalParameter) iterParameters.next();
        dtos.getFormalParameterDto().delete(conn, param.getId());
      }

      Collection instructions = dtos.getInstructionDto().findByWorkflowId(conn,
          new Long(workflowId));
      Iterator iterInstructions = instructions.iterator();
      while (iterInstructions.hasNext()) {
        Instruction instruction = (Instruction) iterInstructions.next();
        Collection operands = dtos.getInstructionOperandDto().findByInstructionId(conn, instruction.getId());
        Iterator iterOperands = operands.iterator();
        while (iterOperands.hasNext()) {
          InstructionOperand operand = (InstructionOperand) iterOperands.next();
          dtos.getInstructionOperandDto().delete(conn, operand.getId());
        }
        // Exception handlers belong to an instruction when their exceptionTableId equals the
        // instruction's id.
        Collection exceptionHandlers = dtos.getExceptionHandlerDto().findByExceptionTableId(conn, instruction.getId());
        Iterator iterExceptionHandler = exceptionHandlers.iterator();
        while (iterExceptionHandler.hasNext()) {
          ExceptionHandler exceptionHandler = (ExceptionHandler) iterExceptionHandler.next();
          dtos.getExceptionHandlerDto().delete(conn, exceptionHandler.getId());
        }
        dtos.getInstructionDto().delete(conn, instruction.getId());
      }

      dtos.getWorkflowDto().delete(conn, workflowId);

    } catch(IntegrityConstraintException ice){
      throw ice;
    } catch(SQLException ex){
        throw new PersistentStateException(ex);
    }
  }

  /**
   * Case-insensitive lookup. A null name returns null, and the first match in iteration order
   * wins.
   */
  public FormalParameter getParameterByName(Connection conn,
                                            long workflowId, String parameterName)
  {
    if (parameterName == null) {
      return null;
    }
    try {
      Collection params = dtos.getFormalParameterDto().findByWorkflowId(conn, workflowId);
      for (Iterator iterParams = params.iterator(); iterParams.hasNext();) {
        FormalParameter param = (FormalParameter) iterParams.next();
        if (parameterName.equalsIgnoreCase(param.getName())) {
          return param;
        }
      }
      return null;

    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
