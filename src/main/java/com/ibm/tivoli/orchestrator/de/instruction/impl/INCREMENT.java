/*
 * Adds one to a named internal variable of the current frame, stored as a decimal string, and then
 * continues through the superclass.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class INCREMENT extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE="INCREMENT";
    public static final boolean XA=false;

    public static final String VARIABLE_OPERAND_NAME = "variable";

    protected Long execute(WorkflowExecutionThread thread, int retry) throws DeploymentException, SQLException {
      long instructionId = thread.getInstructionId();
      String variableName = getInstructionDAO().getStringOperandValue(conn(), instructionId, VARIABLE_OPERAND_NAME);
      String sVariableValue = getStackDAO().getInternalVariableValue(conn(), frame.getId(), variableName);
      // A value that is not a valid long throws NumberFormatException, and nothing is written
      // back.
      long variableValue = new Long(sVariableValue).longValue();
      // Evaluated left to right: 41 + 1 gives 42, and adding "" then gives the string "42".
      // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
      getStackDAO().setInternalVariableValue(conn(), frame.getId(), variableName, variableValue + 1 + "");
      return super.execute(thread, retry);
    }

    public String getOpcode(){
        return OPCODE;
    }

}
