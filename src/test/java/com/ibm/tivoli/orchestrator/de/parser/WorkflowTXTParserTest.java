/*
 * Exercises the workflow text parser three ways. One text with every construct is parsed, each
 * visited AST node is checked for a positive line and column, the tree is printed by TXTPrinter,
 * and the printed text is parsed and printed again to the same string. A small caller is printed
 * as XML after its callee has been compiled into this class's database, so the invoke element
 * carries the callee's parameter names and kinds. An unclosed string must raise a TokenMgrError
 * pointing at where the lexer stopped.
 */
package com.ibm.tivoli.orchestrator.de.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.ast.ASTNode;
import com.ibm.tivoli.orchestrator.de.ast.ASTVisitor;
import com.ibm.tivoli.orchestrator.de.ast.TXTPrinter;
import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.ast.XMLPrinter;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parser reads every construct of the workflow language into an AST whose nodes all have a
 * source position, and TXTPrinter's text of that AST parses back to the same text; XMLPrinter gives
 * its XML form, with the parameter names of a called workflow read from the database.
 */
public class WorkflowTXTParserTest extends WorkflowTestBase {

    /**
     * Java text block: its common indentation is stripped, so the heredoc bodies at its left
     * margin start at column 1, and escapes such as \\" and \\\\ reach the parser as \" and \\,
     * escaped quotes and a backslash in the workflow text.
     */
    private static final String EVERY_CONSTRUCT = """
        # every construct

        workflow Test.All(in name, inout encrypted password, out result) implements Test.Run LocaleInsensitive
            var count = Jython(0)
            var encrypted secret = "a \\"quoted\\" back\\\\slash"
            var nothing = <null>
            var home = Java[java.lang.System#getProperty("user.home")]
            result = name
            noop
            Test.Helper(name, result)
            java:com.example.Echo(name, "x", <null>)
            java:java.lang.System#getProperty("user.home")
            if Jython(int(count) < 3) then
                log info "small"
            else
                log warning Jython("count is " + str(count\\))
            endif
            while Jython(int(count) < 3) do
                count = Jython(int(count) + 1)
            done
            foreach server in DCMQuery(/Server[@name="web1"]/@name) do
                log info server
            done
            try
                throw Failed "bad \\"thing\\""
            catch Failed message
                log error message
            catch
                rethrow
            catchall failure
                throw Failed failure
            finally
                noop # trailing comment
            endtry
            CheckDeviceLocale server "en_US"
            scriptlet(name, result) language = bash target = server credentialskey = "default" timeout = 60 <<EOF
        echo "(hello) [$name]"
        EOF
            DCMInsert parent = DCMQuery(/Server[@name="web1"]) <<XML
        <property name="note" value="inserted"/>
        XML
            DCMUpdate parent = DCMQuery(/Server/Property[@name="note"]) <<XML
        <property name="note" value="updated"/>
        XML
            DCMDelete(/Server/Property[@name="note"])
        """;

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("workflow-parser-test");
    }

    private static WorkflowFileNode parse(String text) throws Exception {
        // Parses the whole text from the reader as one workflow file node.
        return new WorkflowTXTParser(new StringReader(text)).WorkflowFile();
    }

    private static String print(WorkflowFileNode file) {
        TXTPrinter printer = new TXTPrinter();
        // The printer gathers text as traverse visits each node; getTXTString returns it
        // afterwards.
        file.traverse(printer);
        return printer.getTXTString();
    }

    @Test
    public void printedTextParsesBackToTheSameText() throws Exception {
        WorkflowFileNode file = parse(EVERY_CONSTRUCT);
        // every node the AST visits has a source position
        file.traverse((ASTVisitor) Proxy.newProxyInstance(ASTVisitor.class.getClassLoader(), new Class[] { ASTVisitor.class },
            (proxy, method, args) -> {
                ASTNode node = (ASTNode) args[0];
                assertTrue(node.getNodeName() + " has no position", node.getSourceLine() > 0 && node.getSourceColumn() > 0);
                // boolean visit methods get TRUE and the others null, since a proxy may not return
                // null for a primitive return type.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
        String printed = print(file);
        // These two lines hold an escaped parenthesis and escaped quotes, so the printer is shown
        // to keep escapes, not just to round-trip its own output.
        assertTrue(printed, printed.contains("log warning Jython(\"count is \" + str(count\\))")
            && printed.contains("throw Failed \"bad \\\"thing\\\"\""));
        // Printing the reparsed text must give the same string; printed is the failure message.
        assertEquals(printed, print(parse(printed)));
    }

    @Test
    public void xmlFormNamesTheParametersOfTheCalledWorkflow() throws Exception {
        // Callee is compiled into the database first; XMLPrinter reads its parameter names from
        // there, giving A and B in the expected bindings.
        compile("workflow Callee(in A, out B) LocaleInsensitive\nB = A\n");
        XMLPrinter printer = new XMLPrinter();
        parse("""
            workflow Caller(in x, out encrypted y) LocaleInsensitive
                # calls "Callee"
                var z = Jython(x + "<&>")
                Callee(x, y)
            """).traverse(printer);
        // In the expected XML, x has no kind attribute while y gets kind="out" and
        // encrypted="true"; the Jython text escapes the quotes, < and & but leaves >;
        // LocaleInsensitive becomes LocaleSensitive="false".
        assertEquals("""
            <?xml version="1.0" encoding="UTF-8"?>
            <!DOCTYPE workflow-file PUBLIC
                "-//Think Dynamics//DTD Workflow Language 4.0//EN"
                "workflow-4.0.dtd">
            <workflow-file>
              <workflow name="Caller" LocaleSensitive="false">
                <parameters>
                  <parameter name="x"/>
                  <parameter name="y" kind="out" encrypted="true"/>
                </parameters>
                <scope>
                  <comment> calls "Callee"</comment>
                  <variable name="z">
                    <expression language="Jython" text="x + &quot;&lt;&amp;>&quot;"/>
                  </variable>
                  <invoke ui-workflow-name="Callee" operation="Callee">
                    <parameter-bindings>
                      <expression language="Variable" text="x" ui-parameter-name="A" ui-parameter-kind="in"/>
                      <expression language="Variable" text="y" ui-parameter-name="B" ui-parameter-kind="out"/>
                    </parameter-bindings>
                  </invoke>
                </scope>
              </workflow>
            </workflow-file>
            """, printer.getXmlString());
    }

    @Test
    public void lexicalErrorHasItsPosition() throws Exception {
        try {
            parse("workflow W LocaleInsensitive\n    var x = \"not closed\n");
            fail("an unclosed string was parsed");
        } catch (TokenMgrError ex) {
            assertEquals(2, ex.getErrorLine());
            assertEquals(24, ex.getErrorColumn());
        }
    }
}
