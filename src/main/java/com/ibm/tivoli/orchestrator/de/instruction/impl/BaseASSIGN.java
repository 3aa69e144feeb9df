/*
 * Common front end for assignment instructions. Its hook reads the variable name and the create,
 * encrypted and internal boolean operands. It passes them, with the current frame id, to the
 * abstract execute that ASSIGN and ASSIGN_ARRAY implement, then returns the next instruction id
 * from the base class. evaluateSelect lets subclasses run a DCM query over the frame's public
 * variables and get the results as strings.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineFactory;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.BooleanOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseASSIGN extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final boolean XA = true;

    /**
     * Operand names are looked up by instruction id; the three flag operands further down are
     * booleans that count as false when absent.
     */
    public final static String VARIABLE_OPERAND_NAME = "variable";

    public final static String LANGUAGE_OPERAND_NAME = "language";

    public final static String EXPRESSION_OPERAND_NAME = "expression";

    public final static String PARAMS_OPERAND_NAME = "params";

    public final static String CREATE_VARIABLE_OPERAND_NAME = "create variable";

    public final static String IS_ENCRYPTED_OPERAND_NAME = "is encrypted";

    public final static String IS_INTERNAL_OPERAND_NAME = "is internal";

    protected String[] evaluateSelect(Connection conn, String select, long stackFrameId)
            throws DcmQueryEngineException {
        // The frame's public variables are passed to the query as named values.
        Map variableMap = getStackDAO().getPublicVariablesMap(conn, stackFrameId);
        Collection resultList = DcmQueryEngineFactory.getInstance().select(select, variableMap);
        // A null query result is returned as an empty array.
        if (resultList == null) {
            return new String[0];
        }
        String[] result = new String[resultList.size()];
        int iVariable = 0;
        for (Iterator iterResults = resultList.iterator(); iterResults.hasNext();) {
            Object objectResult = iterResults.next();
            // Non-null results are converted with toString in iteration order.
            if (objectResult != null) {
                result[iVariable++] = objectResult.toString();
            }
        }
        return result;
    }

    /**
     * Subclass step that performs the assignment; it runs on the open connection, before the
     * pointer advances.
     */
    protected abstract void execute(long stackFrameId, long instructionId,
            String variableName, boolean createVariable, boolean isEncrypted, boolean isInternal) throws SQLException,
            DcmQueryEngineException, DeploymentException;

    protected Long execute(WorkflowExecutionThread weThread, int retry)
            throws DeploymentException, SQLException {

        try {

            long instructionId = weThread.getInstructionId();

            String variableName = getInstructionDAO().getStringOperandValue(conn(), instructionId,
                    VARIABLE_OPERAND_NAME);

            BooleanOperand createVariableOperand = dtos.getBooleanOperandDto().findByInstructionIdAndName(
                    conn(), instructionId, CREATE_VARIABLE_OPERAND_NAME);

            // A missing flag operand counts as false; the same holds for the two flags below.
            boolean createVariable = (createVariableOperand != null && createVariableOperand.getBooleanValue());

            BooleanOperand isEncryptedOperand = dtos.getBooleanOperandDto().findByInstructionIdAndName(
                    conn(), instructionId, IS_ENCRYPTED_OPERAND_NAME);
            
            boolean isEncrypted = (isEncryptedOperand != null && isEncryptedOperand.getBooleanValue());
            
            boolean isInternal = false;
            // The internal flag is read only when creating, so an update of an existing variable
            // always gets false.
            if (createVariable) {
                BooleanOperand isInternalOperand = dtos.getBooleanOperandDto().findByInstructionIdAndName(
                        conn(), instructionId, IS_INTERNAL_OPERAND_NAME);
                
                isInternal = (isInternalOperand != null && isInternalOperand.getBooleanValue());
            }

            // frame was set by the base class before this hook was called.
            execute(frame.getId(), instructionId, variableName, createVariable, isEncrypted, isInternal);

            return super.execute(weThread, retry);
        }

        catch (DcmQueryEngineException ex) {
            // Query-engine failures are wrapped in PersistentStateException, the same type the
            // base class uses for SQL failures.
            throw new PersistentStateException(ex);
        }
    }

}
