/*
 * Builds one CompiledWorkflow by hand, saves it with CompilerImpl and reads every part back
 * through the DTOs of dtos. Saving is done on a read-write connection opened before each test and
 * closed after it. One test saves twice and finds a single stored workflow. The other registers an
 * execution thread on the saved workflow and expects the next save to be refused with COPDEX132E.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.BooleanOperand;
import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.ibm.tivoli.orchestrator.de.dto.IntegerOperand;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CompilerImpl.save writes a compiled workflow (parameters, instructions,
 * operands of every type, exception handlers) that reads back through
 * DTOFactoryImpl; a workflow that a request is running cannot be saved again.
 */
public class CompilerImplSaveTest extends WorkflowTestBase {

    /**
     * Shared by the test and every save and read-back, and replaced for each test.
     */
    private Connection conn;

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("compiler-save-test");
    }

    @Before
    public void connect() {
        conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }

    @After
    public void disconnect() {
        ConnectionManager.closeConnection(conn);
    }

    private CompiledWorkflow compiledWorkflow() throws Exception {
        CompiledWorkflow wf = new CompiledWorkflow();
        wf.setWorkflow(new Workflow("Test.Save", null, null), new FormalParameter[] {
            new FormalParameter("host", true, false, false), new FormalParameter("password", true, true, true) }, true);
        // Each operand's last two arguments are a source line and column. The first test reads
        // column 7 back from the Jython invocation parameter.
        CompiledInstruction push = wf.addInstruction("PUSH_FRAME", false, 2, 3);
        push.setOperand("create variable", new BooleanOperand(true, 2, 3));
        push.setOperand("variable", new StringOperand("x", 2, 3));
        push.setOperand("end instruction index", new IntegerOperand(2, 2, 3));
        push.setOperand("script", new ScriptOperand("<scriptlet>echo</scriptlet>", 2, 3));
        // Two handlers on PUSH_FRAME: a catch of MyError and a finally with no exception type. The
        // finally's first instruction index, 2, is read back in the first test.
        push.addExceptionHandler(new ExceptionHandler(0, "MyError", 1, "catch"));
        push.addExceptionHandler(new ExceptionHandler(1, null, 2, "finally"));
        // Operands added without a name attach to the instruction just added. The read-back finds
        // the Java reference by the INVOKE_JAVA id.
        wf.addInstruction("INVOKE_JAVA", false, 4, 5);
        wf.addOperand(new JavaReferenceOperand("com.x.Tool#run", 4, 5));
        // A variable reference with a null expression and a Jython expression, in that order.
        wf.addOperand("params", new InvocationParameterOperand[] {
            new InvocationParameterOperand("host", null, 4, 6), new InvocationParameterOperand("Jython", "1+1", 4, 7) });
        wf.addInstruction("INVOKE", false, 6, 1);
        wf.addOperand(new WorkflowReferenceOperand("Other.Workflow", 6, 1));
        return wf;
    }

    @Test
    public void savedWorkflowReadsBack() throws Exception {
        CompilerImpl compiler = new CompilerImpl();
        // Only the id of the second save is checked. After it, findAll sees one workflow of this
        // name.
        compiler.save(compiledWorkflow(), conn);
        long workflowId = compiler.save(compiledWorkflow(), conn); // saving again replaces it

        Workflow workflow = dtos.getWorkflowDto().findByName(conn, "Test.Save");
        assertEquals(workflowId, workflow.getId());
        assertTrue(workflow.isLocaleSensitive());
        assertEquals(1, dtos.getWorkflowDto().findAll(conn).size());

        // The test expects parameters in position order, so index 1 is password.
        List params = new ArrayList(dtos.getFormalParameterDto().findByWorkflowId(conn, workflowId));
        assertEquals(2, params.size());
        FormalParameter password = (FormalParameter) params.get(1);
        assertEquals("password", password.getName());
        assertEquals(1, password.getPosition());
        assertTrue(password.isInput() && password.isOutput() && password.isEncrypted());

        // Instructions come back in index order: PUSH_FRAME, INVOKE_JAVA, then INVOKE.
        List instructions = new ArrayList(dtos.getInstructionDto().findByWorkflowId(conn, new Long(workflowId)));
        assertEquals(3, instructions.size());
        long push = ((Instruction) instructions.get(0)).getId();
        long invokeJava = ((Instruction) instructions.get(1)).getId();
        long invoke = ((Instruction) instructions.get(2)).getId();
        assertEquals("INVOKE_JAVA", ((Instruction) instructions.get(1)).getOpcode());

        // The TreeSet sorts the type names, so the string compares equal whatever order the DTO
        // returns. Four operand types were set on PUSH_FRAME.
        Set types = new TreeSet();
        for (Iterator it = dtos.getInstructionOperandDto().findByInstructionId(conn, push).iterator(); it.hasNext();) {
            types.add(((InstructionOperand) it.next()).getOperandType());
        }
        assertEquals("[boolean, integer, script, string]", types.toString());
        // Each typed DTO finds its operand by instruction id and operand name.
        assertTrue(dtos.getBooleanOperandDto().findByInstructionIdAndName(conn, push, "create variable").getBooleanValue());
        assertEquals("x", dtos.getStringOperandDto().findByInstructionIdAndName(conn, push, "variable").getStringValue());
        assertEquals(2, dtos.getIntegerOperandDto().findByInstructionIdAndName(conn, push, "end instruction index").getIntValue());
        assertEquals("<scriptlet>echo</scriptlet>", dtos.getScriptOperandDto().findByInstructionIdAndName(conn, push, "script").getScriptSource());

        // The INVOKE_JAVA and INVOKE operands were added without names, so they are found by
        // instruction id alone.
        assertEquals("com.x.Tool#run", dtos.getJavaReferenceOperandDto().findByInstructionId(conn, invokeJava).getJavaName());
        List args = new ArrayList(dtos.getInvocationParameterOperandDto().findByInstructionId(conn, invokeJava));
        assertEquals(2, args.size());
        InvocationParameterOperand variable = (InvocationParameterOperand) args.get(0);
        InvocationParameterOperand expression = (InvocationParameterOperand) args.get(1);
        assertEquals("host", variable.getLocalName());
        // A plain variable argument is stored with a null expression.
        assertNull(variable.getExpression());
        assertEquals("1+1", expression.getExpression());
        // Column 7 was the last constructor argument of the Jython parameter, saved and read back
        // unchanged.
        assertEquals(7, expression.getSourceColumn());
        assertEquals("Other.Workflow", dtos.getWorkflowReferenceOperandDto().findByInstructionId(conn, invoke).getWorkflowName());

        // Catch handlers and the finally are read separately, both keyed by the PUSH_FRAME id used
        // as exception table id.
        assertEquals("MyError", ((ExceptionHandler) dtos.getExceptionHandlerDto()
            .findCatchesByExceptionTableId(conn, push).iterator().next()).getExceptionType());
        assertEquals(2, dtos.getExceptionHandlerDto().findFinallyByExceptionTableId(conn, push).getFirstInstructionIndex());
    }

    @Test
    public void workflowBeingRunCannotBeSavedAgain() throws Exception {
        CompilerImpl compiler = new CompilerImpl();
        long workflowId = compiler.save(compiledWorkflow(), conn);
        // Instruction index 0 is PUSH_FRAME. The execution thread inserted next points at it, so
        // the workflow counts as being run.
        Instruction first = dtos.getInstructionDto().findByWorkflowIdAndInstructionIndex(conn, new Long(workflowId), 0);
        dtos.getWorkflowExecutionThreadDto().insert(conn, new WorkflowExecutionThread(1, new Long(first.getId())));
        try {
            // Must throw, because a request is running the stored workflow.
            compiler.save(compiledWorkflow(), conn);
            fail("saved a workflow that a request is running");
        } catch (PersistentStateException ex) {
            // The specific code separates this refusal from other PersistentStateException
            // failures.
            assertEquals(DEErrorCode.COPDEX132ESaveNotAllowDuringWkfExecution, ex.getErrorCode());
        }
    }
}
