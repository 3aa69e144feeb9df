/*
 * Seeds two DCM objects with different locales and runs a workflow that checks a device against
 * en_US, once for each object.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CheckDeviceLocale (CHECK_DEVICE_LOCALE) passes for a DCM object of the locale and
 * fails with DeviceLocaleMismatchException for another.
 */
public class CheckDeviceLocaleTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        useOwnDatabase("check-device-locale-test");
        // Object 1 carries en_US and should pass; object 2 carries fr_FR and should fail.
        sql("INSERT INTO dcm_object (id, name, type, locale) VALUES (1, 'us', 'server', 'en_US'), (2, 'fr', 'server', 'fr_FR')");
        compile("workflow Locale(in DeviceId, out Checked)\n"
                + "CheckDeviceLocale DeviceId \"en_US\"\n"
                + "Checked = \"yes\"\n");
    }

    @Test
    public void passesForTheLocaleAndFailsForAnother() throws Exception {
        // On a pass there is no error code, and the line after the check sets Checked to yes.
        long requestId = run("Locale", "DeviceId", "1");
        assertNull(request(requestId).getErrorCode());
        assertEquals("yes", outputs(requestId).get("Checked"));

        DeploymentRequest request = request(run("Locale", "DeviceId", "2"));
        assertEquals("COPDEX087EdeDevice_Locale_Mismatch", request.getErrorCode());
        // The message lists the device id, its locale, then the expected locale: 2, fr_FR, en_US.
        assertEquals("COPDEX087E deDevice_Locale_Mismatch: 2, fr_FR, en_US", request.getErrorMessage());
    }
}
