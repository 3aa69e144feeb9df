/*
 * Compiles a workflow with one log instruction per level and compares the stored execution log, in
 * order, as "level text" lines.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * log info|warning|error (LOG) of a string, a Jython and a Java expression write their
 * lines to WORKFLOW_EXECUTION_LOG.
 */
public class LogTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("log-test");
    }

    @Test
    public void writesEachLevel() throws Exception {
        compile("workflow Log(in Name) LocaleInsensitive\n"
                + "log info \"an info line\"\n"
                + "log warning Jython(\"warning for \" + Name)\n"
                + "log error Java[java.lang.String#valueOf(Name)]\n");

        // Besides the three logged lines, the expected list holds the start and end lines written
        // around the run, with Name = "Bob" filled into the warning and error texts.
        assertEquals(Arrays.asList(new String[] { "info Start workflow 'Log' (id=1)", "info an info line", "warning warning for Bob",
                "error Bob", "info End workflow 'Log' (id=1)" }), log(run("Log", "Name", "Bob")));
    }
}
