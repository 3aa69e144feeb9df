/*
 * Runs a DCM query taken from the expression operand and stores the results as an array variable
 * in the current stack frame, after BaseASSIGN has read the variable name and flags.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchOperandException;

import java.sql.SQLException;

public class ASSIGN_ARRAY extends BaseASSIGN {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE = "ASSIGN_ARRAY";

    public String getOpcode() {
        return OPCODE;
    }

    protected void execute(long stackFrameId, long instructionId,
            String variableName, boolean createVariable, boolean isEncrypted, boolean isInternal)
            throws SQLException, NoSuchOperandException, DcmQueryEngineException {
        StringOperand expression = dtos.getStringOperandDto()
                .findByInstructionIdAndName(conn(), instructionId, EXPRESSION_OPERAND_NAME);
        // Unlike in ASSIGN, the expression operand is always required here, and no language
        // operand is read.
        if (expression == null) {
            throw new NoSuchOperandException(instructionId, EXPRESSION_OPERAND_NAME,
                    getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        }

        String select = expression.getStringValue();
        String[] selectResult = evaluateSelect(conn(), select, stackFrameId);

        // A null or empty result returns before the stack is touched, so no variable is added; the
        // base class still advances the instruction pointer.
        if (selectResult == null || selectResult.length == 0)
            return;

        // The array is added as a new variable that carries both the encrypted and the internal
        // flag.
        if (createVariable) {
            getStackDAO()
                    .addArrayVariable(conn(), stackFrameId, variableName, selectResult, isEncrypted, isInternal);
        }
    }

}
