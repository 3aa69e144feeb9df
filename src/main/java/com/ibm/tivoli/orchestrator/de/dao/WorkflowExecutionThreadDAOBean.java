/*
 * Creates and removes workflow execution thread rows. A new thread starts at the first instruction
 * of its workflow, and removal empties the thread's call stack before deleting the row itself.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;

import java.sql.Connection;
import java.sql.SQLException;

public class WorkflowExecutionThreadDAOBean extends BaseDAO
{
  private InstructionDAOBean getInstructionDAO()
  {
    return new InstructionDAOBean();
  }

  private CallStackDAOBean getCallStackDAO()
  {
    return new CallStackDAOBean();
  }

  public long create(Connection conn, long deploymentRequestId, long workflowId)
  {
    try {
      // The workflow and its index 0 instruction must both exist, as each lookup result is
      // dereferenced; the method returns the value that insert gives back.
      Workflow workflow = dtos.getWorkflowDto().findByPrimaryKey(conn, workflowId);
      long firstWorkflowInstructionId =
    getInstructionDAO().getFirstWorkflowInstruction(conn, workflow.getId()).getId();
      WorkflowExecutionThread weThread = new WorkflowExecutionThread(deploymentRequestId,
                                                                          new Long(firstWorkflowInstructionId));
      return dtos.getWorkflowExecutionThreadDto().insert(conn, weThread);
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  /**
   * Deletes existing execution thread and associated with it call stack
   * entries.
   *
   * @param conn the opened JDBC connection.
   * @param workflowExecutionThreadId the id of the thread to delete
   */
  public void delete(Connection conn, long workflowExecutionThreadId)
  {
    try {
      WorkflowExecutionThread weThread = dtos.getWorkflowExecutionThreadDto().
                                                         findByPrimaryKey(conn, workflowExecutionThreadId);
      // An unknown thread id is a no-op.
      if (weThread == null) {
      return;
      } else {
        Long frameId = null;
        // Calls discard repeatedly until it returns null, which ends the call stack clean-up; only
        // then is the thread row deleted.
        do {
          frameId = getCallStackDAO().discard(conn, workflowExecutionThreadId);
        } while (frameId != null);
        dtos.getWorkflowExecutionThreadDto().delete(conn, workflowExecutionThreadId);
      }

    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
