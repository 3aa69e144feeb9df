/*
 * Evaluates an instruction's expression operand and stores the result in a variable of the current
 * stack frame. BaseASSIGN reads the variable name and the flags, then calls the protected execute
 * here. That method reads the language and expression operands, picks an evaluator by language,
 * and then creates or overwrites the variable through the call-stack DAO. Moving the instruction
 * pointer is left to the base classes.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchOperandException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class ASSIGN extends BaseASSIGN {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE = "ASSIGN";

    private static final boolean ALLOW_DUPLICATE_VARIABLE_NAME = true;

    public String getOpcode() {
        return OPCODE;
    }

    protected void execute(long stackFrameId, long instructionId,
            String variableName, boolean createVariable, boolean isEncrypted, boolean isInternal) throws SQLException,
            DcmQueryEngineException, DeploymentException {
        StringOperand language = dtos.getStringOperandDto()
                .findByInstructionIdAndName(conn(), instructionId, LANGUAGE_OPERAND_NAME);
        StringOperand expression = dtos.getStringOperandDto()
                .findByInstructionIdAndName(conn(), instructionId, EXPRESSION_OPERAND_NAME);

        String variableValue;
        // Without a language operand the variable is assigned null, and the expression operand is
        // not required.
        if (language == null) {
            variableValue = null;
        } else {
            if (expression == null) {
                throw new NoSuchOperandException(instructionId, EXPRESSION_OPERAND_NAME,
                        getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
            }

            // Only the exact string "Java" goes to the Java helper, which also gets the current
            // frame id; any other language is evaluated over the frame's public variables.
            if ("Java".equals(language.getStringValue())) {
                Object result = InvokeJavaHelper.evaluate(conn(), expression.getStringValue(), instructionId, frame
                        .getId());
                // A null result stays null instead of becoming the text "null".
                variableValue = result == null ? null : result.toString();
            } else {
                variableValue = ExpressionEvaluator.evaluateString(language.getStringValue(), expression
                        .getStringValue(), getStackDAO().getPublicVariables(conn(), stackFrameId));
            }
        }

        // Creating adds a new public or internal variable. Otherwise the existing variable is
        // overwritten, and there isInternal is always false because BaseASSIGN reads that operand
        // only when creating.
        if (createVariable) {
            if (isInternal) {
                getStackDAO().addInternalVariable(conn(), stackFrameId, variableName, variableValue, isEncrypted, false);
            } else {
                getStackDAO().addPublicVariable(conn(), stackFrameId, variableName, variableValue, isEncrypted);
            }  
        } else
            getStackDAO().setVariableValue(conn(), stackFrameId, variableName, variableValue, isEncrypted, isInternal);
    }
}
