/*
 * Copies the thrown exception's message, kept in an internal variable of the current frame, into a
 * new public variable named by the instruction's variable operand, then advances to the next
 * instruction.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class CREATE_CATCH_VARIABLE extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE = "CREATE_CATCH_VARIABLE";

    public static final boolean XA = true;

    public static final String VARIABLE_OPERAND_NAME = "variable";

    public String getOpcode() {
        return OPCODE;
    }

    protected Long execute(WorkflowExecutionThread weThread, int retry) throws DeploymentException,
            SQLException {

        Long currentInstructionId = weThread.getInstructionId();

        String variableName = getInstructionDAO().getStringOperandValue(conn(), currentInstructionId,
                VARIABLE_OPERAND_NAME);

        // Without a variable operand nothing is created, and the step only advances.
        if (variableName != null) {

          String variableValue =  getStackDAO().getInternalVariableValue(conn(), frame.getId(), "thrown_exception_message");
          // The copy is stored unencrypted and public, whatever the source variable was.
          getStackDAO().addPublicVariable(conn(), frame.getId(), variableName, variableValue, false);
        }

        return super.execute(weThread, retry);
    }
}
