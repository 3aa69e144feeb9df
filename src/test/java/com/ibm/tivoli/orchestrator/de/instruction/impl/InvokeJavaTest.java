package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A java: call (INVOKE_JAVA) of a plug-in registered in DRIVER_TYPE_DE and
 * DRIVER_VARIABLE_DESCRIPTOR: GreetingPlugin reads its inputs and sets its output;
 * its DeploymentException is caught by the workflow.
 */
public class InvokeJavaTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        useOwnDatabase("invoke-java-test");
        // The plug-in is stored by class name, so the engine can load GreetingPlugin by that name.
        sql("INSERT INTO driver_type_de VALUES ('greet', 'Greeting', '" + GreetingPlugin.class.getName() + "', NULL)");
        sql("INSERT INTO variable_descriptor VALUES ('greet.Greeting', 'N'), ('greet.Name', 'N'), ('greet.Times', 'N')");
        // the call's arguments bind to the parameters in the order of their names
        sql("INSERT INTO driver_variable_descriptor VALUES ('greet.Greeting', 'Greeting', 'N', 'Y', NULL, 'greet'),"
                + " ('greet.Name', 'Name', 'Y', 'N', NULL, 'greet'), ('greet.Times', 'Times', 'Y', 'N', '1', 'greet')");
    }

    @Test
    public void pluginReadsInputsAndSetsOutputs() throws Exception {
        // The names sort as Greeting, Name, Times, so g gets Greeting, Who gets Name and "2" gets
        // Times.
        compile("workflow Plugin(in Who, out Result, out Error) LocaleInsensitive\n"
                + "var g\n"
                + "java:" + GreetingPlugin.class.getName() + "(g, Who, \"2\")\n"
                + "Result = g\n"
                + "try\n"
                + "  java:" + GreetingPlugin.class.getName() + "(g, \"\", \"1\")\n"
                + "catch DeploymentException e\n"
                + "  Error = e\n"
                + "endtry\n");

        // The request id is needed for the expected Result, which ends with it.
        long requestId = run("Plugin", "Who", "Ann");

        Map outputs = outputs(requestId);
        assertEquals("Hello, Ann! Hello, Ann! (request " + requestId + ")", outputs.get("Result"));
        // The empty Name fails the second call. The message ends with the empty value after the
        // comma, and the workflow stores it in Error.
        assertEquals("COPDEX034E deInvalidArgument: Name, ", outputs.get("Error"));
    }
}
