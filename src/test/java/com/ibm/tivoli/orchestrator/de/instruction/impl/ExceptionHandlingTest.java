/*
 * Compiles one workflow with nested try blocks whose trace string records each handler that runs.
 * It ends with an uncaught throw that carries the trace, and the test runs it in two modes.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * try/catch/catchall/finally with throw and rethrow (THROW, CREATE_CATCH_VARIABLE,
 * CLEAR_EXCEPTION and the worker's exception handler search); an uncaught throw
 * fails the request with its type and message.
 */
public class ExceptionHandlingTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        useOwnDatabase("exception-handling-test");
        compile("workflow Except(in Mode, out Trace) LocaleInsensitive\n"
                + "Trace = \"start\"\n"
                + "try\n"
                + "  try\n"
                + "    if Jython(Mode == \"app\") then\n"
                + "      throw AppError \"bad thing\"\n"
                + "    endif\n"
                + "    throw OtherError Mode\n"
                + "  catch AppError e\n"
                + "    Trace = Jython(Trace + \",caught:\" + e)\n"
                + "    rethrow\n"
                + "  catchall x\n"
                + "    Trace = Jython(Trace + \",all:\" + x)\n"
                + "  finally\n"
                + "    Trace = Jython(Trace + \",finally\")\n"
                + "  endtry\n"
                + "catch AppError e2\n"
                + "  Trace = Jython(Trace + \",outer:\" + e2)\n"
                + "endtry\n"
                + "throw Uncaught Trace\n");
    }

    @Test
    public void catchesRethrowsRunsFinallyAndFailsOnUncaught() throws Exception {
        // Mode app: AppError bad thing is caught inside (caught:bad thing) and rethrown after
        // finally adds its step, then caught again outside (outer:bad thing). The final throw
        // makes the message Uncaught followed by the trace.
        DeploymentRequest request = request(run("Except", "Mode", "app"));
        assertEquals("COPDEX123EworkflowThrownException", request.getErrorCode());
        assertEquals("COPDEX123E workflowThrownException: Uncaught, start,caught:bad thing,finally,outer:bad thing",
                request.getErrorMessage());

        // Mode other: OtherError other reaches only catchall (all:other) and is not rethrown;
        // finally still runs, and the outer catch adds nothing.
        request = request(run("Except", "Mode", "other"));
        assertEquals("COPDEX123E workflowThrownException: Uncaught, start,all:other,finally", request.getErrorMessage());
    }
}
