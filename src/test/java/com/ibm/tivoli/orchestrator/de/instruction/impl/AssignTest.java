/*
 * Compiles one workflow that uses each form of assignment and runs it with Name Bob and encrypted
 * Secret pw. It then checks the outputs and the stored rows of the encrypted values.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * var and assignment (ASSIGN) with string, variable, Jython and Java expressions;
 * an encrypted variable and output parameter are stored encrypted and read back in clear.
 */
public class AssignTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("assign-test");
    }

    @Test
    public void assignsEveryKindOfExpression() throws Exception {
        compile("workflow Assign(in Name, in encrypted Secret, out Text, out Copy, out Py, out Java, out encrypted Hidden) LocaleInsensitive\n"
                + "var s = \"say \\\"hi\\\"\"\n"
                + "Text = s\n"
                + "Copy = Name\n"
                + "Py = Jython(Name + \"-\" + str(len(s)))\n"
                + "Java = Java[java.lang.String#valueOf(Name)]\n"
                + "var encrypted h = Jython(Secret + \"!\")\n"
                + "Hidden = h\n");

        // Worked values: s is say "hi", 8 characters long, so Py is Bob-8; Hidden is pw plus !,
        // giving pw!.
        long requestId = run("Assign", "Name", "Bob", "Secret", "pw");

        Map outputs = outputs(requestId);
        assertEquals("say \"hi\"", outputs.get("Text"));
        assertEquals("Bob", outputs.get("Copy"));
        assertEquals("Bob-8", outputs.get("Py"));
        assertEquals("Bob", outputs.get("Java"));
        assertEquals("pw!", outputs.get("Hidden"));
        // Three stored rows are expected: the encrypted output value of Hidden, and the non-null
        // encrypted log values of Secret and Hidden. None of them may hold pw or pw! in clear.
        List stored = column("SELECT output_value FROM request_context_variable WHERE name = 'Hidden' AND encrypted_b = 'Y'"
                + " UNION ALL SELECT value FROM workflow_execution_log_detail WHERE name IN ('Secret', 'Hidden') AND is_encrypted = 'Y' AND value IS NOT NULL");
        assertEquals(stored.toString(), 3, stored.size());
        assertFalse(stored.contains("pw") || stored.contains("pw!"));
    }
}
