/*
 * Checks that a device's language territory in the data center model matches an expected locale
 * and fails the step if it does not. The device id comes from a stack variable whose name an
 * operand gives. The expected locale comes from a literal operand or, when that is absent, from a
 * variable named by another operand. If the two match, the base class advances to the next
 * instruction.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.DeviceLocaleMismatchException;
import com.ibm.tivoli.orchestrator.de.engine.IllegalOperandValueException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchDeviceException;
import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.oracle.DcmObjectDAO;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class CHECK_DEVICE_LOCALE extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE = "CHECK_DEVICE_LOCALE";

    public static final boolean XA = false;

    /**
     * Operand naming the stack variable that holds the numeric device id.
     */
    public static final String VARIABLE_DEVICE_ID_OPERAND = "variableDeviceId";

    /**
     * Operand naming the variable that holds the locale; it is used only when the literal locale
     * operand is absent.
     */
    public static final String VARIABLE_LOCALE_NAME_OPERAND = "variableLocale";

    public static final String LOCALE_NAME_OPERAND = "locale";

    protected Long execute(WorkflowExecutionThread thread, int retry)
            throws DeploymentException, SQLException {

        long instructionId = thread.getInstructionId();

        StringOperand deviceIdVariableNameOperand = dtos.getStringOperandDto()
                .findByInstructionIdAndName(conn(), instructionId, VARIABLE_DEVICE_ID_OPERAND);
        // This operand must be present; its value is resolved against the current frame's public
        // variables.
        String deviceIdVariableName = deviceIdVariableNameOperand.getStringValue();
        String sDeviceId = getStackDAO().getPublicVariableValue(conn(), frame.getId(), deviceIdVariableName);

        String locale = getInstructionDAO().getStringOperandValue(conn(), instructionId, LOCALE_NAME_OPERAND);
        if (locale == null) {
            // locale argument not found, check for variable
            String localeVariableName = getInstructionDAO().getStringOperandValue(conn(), instructionId,
                    VARIABLE_LOCALE_NAME_OPERAND);

            // This lookup may also give null, which is then treated below as expecting no locale.
            locale = getStackDAO().getPublicVariableValue(conn(), frame.getId(), localeVariableName);
        }

        // extract locale from device
        String deviceLocale = getDeviceLocale(sDeviceId, deviceIdVariableNameOperand);

        // With no expected locale, the device must have none either; a device that has one raises
        // the mismatch error with NULL as the expected value.
        if (locale == null) {
            if (deviceLocale != null) {
                throw new DeviceLocaleMismatchException(DEErrorCode.COPDEX087EdeDevice_Locale_Mismatch,
                        new String[] { sDeviceId, deviceLocale, "NULL" }, getInstructionDAO()
                                .getInstructionSourceCodePosition(conn(), instructionId));
            }

        } else {
            // Otherwise an exact, case-sensitive match is required: an expected en_US against a
            // device value of en_us fails, and so does a device with no locale.
            if (!locale.equals(deviceLocale))
                throw new DeviceLocaleMismatchException(DEErrorCode.COPDEX087EdeDevice_Locale_Mismatch,
                        new String[] { sDeviceId, deviceLocale, locale }, getInstructionDAO()
                                .getInstructionSourceCodePosition(conn(), instructionId));
        }

        // Reached only when both values agree, including when both are null.
        return super.execute(thread, retry);
    }

    /**
     * Turns the device id string into a DCM object and returns its language territory, which may
     * be null.
     */
    private String getDeviceLocale(String deviceId, StringOperand deviceIdVariableOperand)
            throws IllegalOperandValueException, NoSuchDeviceException, SQLException {

        int id = 0;
        DcmObjectDAO dao = new DcmObjectDAO();

        try {
            // A non-numeric id such as "abc", or a null id, raises IllegalOperandValueException at
            // the source position of the variable-name operand.
            id = new Integer(deviceId).intValue();
        } catch (NumberFormatException e) {
            throw new IllegalOperandValueException("deviceId", deviceId, getInstructionDAO()
                    .getOperandSourceCodePosition(conn(), deviceIdVariableOperand.getId()));
        }

        DcmObject dcmObject = dao.findByPrimaryKey(conn(), id);

        // An id with no matching object raises NoSuchDeviceException instead of returning null.
        if (dcmObject == null) {
            throw new NoSuchDeviceException(DEErrorCode.COPDEX115EdeNoSuchDevice, (deviceId),
                    getInstructionDAO().getOperandSourceCodePosition(conn(), deviceIdVariableOperand.getId()));
        }

        return dcmObject.getLanguageTerritory();
    }

    public String getOpcode() {
        return OPCODE;
    }
}
