/*
 * Writes workflow source to a temporary file and runs CompileWorkflowCommand.run on it with
 * captured output and error streams. It checks the exit code, the printed text and, after a
 * successful compile, the rows saved in the class's own database. Errors are expected in the form
 * file:line:column: code name: parameter.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CompileWorkflowCommand parses a workflow file, compiles it and saves it (printing its id), or
 * prints the syntax error or the compile errors with their line and column.
 */
public class CompileWorkflowCommandTest extends WorkflowTestBase {

    /**
     * TemporaryFolder gives each test a fresh folder, so newFile("test.wf") never clashes between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fresh for every test, because JUnit creates a new instance for each test method.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("compile-workflow-test");
    }

    /**
     * Returns the command's exit code, with the streams set to auto-flush into out and err.
     */
    private int runCommand(String text) throws Exception {
        File file = folder.newFile("test.wf");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return CompileWorkflowCommand.run(file.getPath(), new PrintStream(out, true), new PrintStream(err, true));
    }

    private static int count(Connection conn, String sql) throws Exception {
        // Reads the first column of the first row, which for COUNT(*) is the count.
        ResultSet rset = conn.createStatement().executeQuery(sql);
        rset.next();
        return rset.getInt(1);
    }

    @Test
    public void workflowIsCompiledAndSaved() throws Exception {
        int exitCode = runCommand("""
            workflow Test.Compile(in host, out encrypted answer) LocaleInsensitive
                var count = Jython(0)
                foreach server in DCMQuery(/Server/@name) do
                    scriptlet(server, answer) language = bash timeout = 10 <<EOF
            echo "$server"
            EOF
                done
                try
                    java:com.example.Tool#run(host, count)
                catch Failed reason
                    log error reason
                finally
                    answer = "done"
                endtry
            """);
        // err serves as the assertion message, so a failure shows the compile errors.
        assertEquals(err.toString(), 0, exitCode);
        // On success the only output is the new workflow id.
        long workflowId = Long.parseLong(out.toString().trim());
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            assertEquals(1, count(conn, "SELECT COUNT(*) FROM workflow4 WHERE workflow_name = 'Test.Compile' AND workflow_id = " + workflowId));
            // The two formal parameters are host and answer.
            assertEquals(2, count(conn, "SELECT COUNT(*) FROM formal_parameter WHERE workflow_id = " + workflowId));
            assertEquals(1, count(conn, "SELECT COUNT(*) FROM workflow_instruction WHERE opcode = 'SCRIPTLET' AND source_line = 4 AND workflow_id = " + workflowId));
            // The scriptlet passes two variables, server and answer, stored as operands named
            // variables.
            assertEquals(2, count(conn, "SELECT COUNT(*) FROM workflow_instruction_operand o, workflow_instruction i"
                + " WHERE o.instruction_id = i.instruction_id AND i.opcode = 'SCRIPTLET' AND o.operand_name = 'variables' AND i.workflow_id = " + workflowId));
            // catch Failed and finally on the try's frame, finally on the catch's frame
            assertEquals(3, count(conn, "SELECT COUNT(*) FROM exception_handler h, workflow_instruction i"
                + " WHERE h.exception_table_id = i.instruction_id AND i.workflow_id = " + workflowId));
        } finally {
            // Closed in finally so that a failed assertion does not leave the connection open.
            ConnectionManager.closeConnection(conn);
        }
    }

    @Test
    public void compileErrorsArePrintedWithTheirPosition() throws Exception {
        int exitCode = runCommand("workflow Test.Errors LocaleInsensitive\n    var x = \"a\"\n    y = x\n    Test.Missing(x)\n");
        assertEquals(1, exitCode);
        assertTrue(err.toString(), err.toString().contains("test.wf:3:5: COPDEX128E wlcNoSuchVariable: y"));
        assertTrue(err.toString(), err.toString().contains("test.wf:4:5: COPDEX051E wiNoSuchWorkflow: Test.Missing"));
        // Nothing is saved, so no id is printed.
        assertEquals("", out.toString());
    }

    @Test
    public void syntaxErrorIsPrintedWithItsLineAndColumn() throws Exception {
        assertEquals(1, runCommand("workflow Test.Syntax LocaleInsensitive\n    if Jython(1) then\n        noop\n    done\n"));
        assertTrue(err.toString(), err.toString().contains("test.wf:4:5: COPDEX121E"));
    }
}
