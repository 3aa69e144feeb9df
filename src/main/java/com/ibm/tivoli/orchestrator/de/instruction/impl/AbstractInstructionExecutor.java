/*
 * Shared driver for instruction executors. The final execute loads the workflow execution thread,
 * places the top call-stack frame in the frame field, and calls the protected execute that
 * subclasses override; the default version only looks up the next instruction id. A null result
 * suspends the thread. Otherwise the thread's instruction id is updated and the connection
 * committed. One connection, opened lazily, serves every call in a run and is closed in finally,
 * so subclasses must do their database work inside the hook.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.InstructionDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.instruction.InstructionExecutor;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractInstructionExecutor implements InstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static Logger log = Logger.getLogger(AbstractInstructionExecutor.class.getName());

    /**
     * Source of the DTO accessors that subclasses use to read operands and thread rows.
     */
    protected DTOFactory dtos = new DTOFactoryImpl();

    /**
     * Opened on first use by conn() and reset by closeConnection(); every DAO call made during one
     * execute run shares it.
     */
    private Connection connection = null;

    /**
     * Top frame of the thread's call stack. It is set before the subclass hook runs and cleared
     * after the hook returns, so it is valid only inside the hook.
     */
    protected CallStackFrame frame = null;

    protected Connection conn() {
        if (connection == null)
            connection = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        return connection;
    }

    protected void closeConnection() {
        // The field is cleared before closing, so a later conn() opens a fresh connection.
        Connection conn = connection;
        connection = null;
        ConnectionManager.closeConnection(conn);
    }

    /**
     * Common flow of instruction processing for all specific instructions:
     * calls the instruction specific execute-method of the subclass, then
     * either suspends the thread (no next instruction) or stores the next
     * instruction pointer on the workflow execution thread and commits.
     */
    public final int execute(long wethreadId, int retry) throws DeploymentException {
        long startTime = System.currentTimeMillis();
        WorkflowExecutionThread weThread = null;
        try {
            weThread = dtos.getWorkflowExecutionThreadDto().findByPrimaryKey(conn(), wethreadId);
            // This must happen before the hook, because subclasses read frame.getId() for their
            // variable lookups.
            frame = getStackDAO().peek(conn(), weThread.getId());

            Long newInstructionPointer = null;
            long concreteExecutionDuration = 0;
            long concreteExecutionStartTime = System.currentTimeMillis();

            newInstructionPointer = execute(weThread, retry);
            frame = null;

            concreteExecutionDuration = System.currentTimeMillis() - concreteExecutionStartTime;
            log.debug("\t" + getOpcode() + ".execute() duration: " + concreteExecutionDuration + " ms");

            long duration = System.currentTimeMillis() - startTime;
            log.debug("\tAbstractInstructionExecutor.execute() duration: " + duration + " ms (delta="
                    + (duration - concreteExecutionDuration) + ")");

            // A null next id returns EXECUTE_SUSPEND without updating the thread or committing.
            if (newInstructionPointer == null) {
                return EXECUTE_SUSPEND;
            }

            // The thread row is read again, so the update starts from the row as it stands after
            // the hook ran.
            weThread = dtos.getWorkflowExecutionThreadDto().findByPrimaryKey(conn(), wethreadId);
            weThread.setInstructionId(newInstructionPointer.longValue());
            dtos.getWorkflowExecutionThreadDto().update(conn(), weThread);
            // One commit covers the hook's writes and the new pointer. An SQLException is wrapped
            // in PersistentStateException, and the connection is still closed.
            conn().commit();
            return EXECUTE_NEXT;

        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        } finally {
            closeConnection();
        }
    }

    protected Long execute(WorkflowExecutionThread thread, int retry)
            throws DeploymentException, SQLException {
        // Default step: the id of the instruction after the current one; a null result makes the
        // caller suspend.
        return new InstructionDAOBean().getNextInstructionId(conn(), thread.getInstructionId());
    }

    protected InstructionDAOBean getInstructionDAO() {
        return new InstructionDAOBean();
    }

    protected CallStackDAOBean getStackDAO() {
        return new CallStackDAOBean();
    }

}
