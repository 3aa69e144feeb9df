/*
 * Runs a workflow that calls another and checks in, out and inout passing: Caller hands X, its
 * unset var b and var c to Callee, then copies b and c to its outputs Y and Z.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calling another workflow (INVOKE, POST_INVOKE) with in, out and inout parameters.
 */
public class InvokeTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("invoke-test");
    }

    @Test
    public void passesInOutAndInoutParameters() throws Exception {
        // Callee derives B from A alone and appends "+" and A to the C it received, so both
        // directions of the inout show.
        compile("workflow Callee(in A, out B, inout C) LocaleInsensitive\n"
                + "B = Jython(A + \"-out\")\n"
                + "C = Jython(C + \"+\" + A)\n");
        compile("workflow Caller(in X, out Y, out Z) LocaleInsensitive\n"
                + "var b\n"
                + "var c = \"c0\"\n"
                + "Callee(X, b, c)\n"
                + "Y = b\n"
                + "Z = c\n");

        // With X = "x1", B becomes "x1-out" and C goes from "c0" to "c0+x1", which Caller copies
        // to Y and Z.
        Map outputs = outputs(run("Caller", "X", "x1"));

        assertEquals("x1-out", outputs.get("Y"));
        assertEquals("c0+x1", outputs.get("Z"));
    }
}
