/*
 * Compiles one workflow that branches on N, sums 1 to N in a while loop, inserts a server with two
 * interfaces and collects their addresses in a foreach. It then runs that workflow with N 4 and
 * with N 3.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * if/else and while (JUMP_IF_NOT_TRUE, JUMP), foreach over a DCMQuery
 * (ASSIGN_ARRAY, FOR_EACH, INCREMENT) on servers the workflow inserts with DCMInsert.
 */
public class ControlFlowTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        useOwnDatabase("control-flow-test");
        compile("workflow Control(in N, out Parity, out Sum, out Ips) LocaleInsensitive\n"
                + "if Jython(int(N) % 2 == 0) then\n"
                + "  Parity = \"even\"\n"
                + "else\n"
                + "  Parity = \"odd\"\n"
                + "endif\n"
                + "if DCMQuery(/Server[@name=\"none\"]/@name) then\n"
                + "  Parity = \"none\"\n"
                + "endif\n"
                + "var i = \"0\"\n"
                + "Sum = \"0\"\n"
                + "while Jython(int(i) < int(N)) do\n"
                + "  i = Jython(str(int(i) + 1))\n"
                + "  Sum = Jython(str(int(Sum) + int(i)))\n"
                + "done\n"
                + "DCMInsert <<EOF\n"
                + "<Server name=\"web\"><NetworkInterface name=\"eth0\" ipAddress=\"10.0.0.1\"/>"
                + "<NetworkInterface name=\"eth1\" ipAddress=\"10.0.0.2\"/></Server>\n"
                + "EOF\n"
                + "Ips = \"\"\n"
                + "foreach ip in DCMQuery(/Server[@name=\"web\"]/NetworkInterface/@ipAddress[orderBy @ipAddress]) do\n"
                + "  Ips = Jython(Ips + ip + \";\")\n"
                + "done\n");
    }

    @Test
    public void branchesLoopsAndIteratesOverQueryResults() throws Exception {
        // For N 4: 4 % 2 is 0, so Parity is even. The query for a server named none finds nothing,
        // so that branch leaves Parity alone. The loop adds 1+2+3+4 = 10.
        Map outputs = outputs(run("Control", "N", "4"));

        assertEquals("even", outputs.get("Parity"));
        assertEquals("10", outputs.get("Sum"));
        // Addresses come back ordered by ipAddress, each followed by a semicolon.
        assertEquals("10.0.0.1;10.0.0.2;", outputs.get("Ips"));
        // For N 3, 3 % 2 is 1, so the else branch sets odd.
        assertEquals("odd", outputs(run("Control", "N", "3")).get("Parity"));
    }
}
