/*
 * Runs a workflow scriptlet instruction in one of three ways: as an Expect script built from text
 * fragments and run remotely or locally through ExpectRunner, or as Jython inside this JVM. Each
 * execute entry point reads the instruction's named operands (target, language, script, variables,
 * credentialskey, timeout) and the stack frame's public variables over a read-write connection. It
 * then commits and closes that connection, and only afterwards starts the script, so no connection
 * stays open while the script runs. Every execute path ends in execute(long, ScriptletOutput),
 * which logs the script's messages and then either throws its recorded error or writes its
 * variable changes back to the stack frame.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.IntegerOperand;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowThrownException;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.dao.DefaultProtocolEndPointDAO;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.oracle.DAOFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.PathHelper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * ScriptletImpl is a scriptlet executing helper class. It's used inside the DE to execute generic scripts, in a 
 * particular language, on a target machine or locally on the Deployment Engine.
 * <p>ScriptletImpl reads the instruction operands (target, language, script, variables, timeout) and
 * builds an expect script from them: header, protocol login, the published variables, the script
 * execution itself, protocol logout and footer. The generated script is then run by Expect on the
 * Deployment Engine.
 * <p>At the end of successful scriptlet execution ScriptletImpl changes the public variables of the 
 * current call stack frame. 
 */
public class ScriptletImpl {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-F75\n" +
            "(C) Copyright Examplesoft Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -" +
            "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

    /**
     * DAO factory for protocol end points, application protocols and default end points; an
     * instance field, unlike the static stackDAO and dtos shared by all instances.
     */
    private com.quasavio.kanaha.datacentermodel.dao.DAOFactory daos = new DAOFactory();

    /**
     * Reads the frame's public variables for expression evaluation and writes the scriptlet's
     * variable changes back.
     */
    private static final CallStackDAOBean stackDAO = new CallStackDAOBean();
    private static final DTOFactory dtos = new DTOFactoryImpl();

    /**
     * Prefix for the protocol class names that getProtocol instantiates reflectively.
     */
    private static final String PACKAGENAME =
            ScriptletImpl.class.getPackage().getName();

    static final Logger log = Logger.getLogger(ScriptletImpl.class.getName());
    /**
     * Milliseconds per second; turns the timeout operand, given in seconds, into the milliseconds
     * passed to ExpectRunner.
     */
    private static final int _ONE_SECOND = 1000;

    /**
     * Persists script content into given temporary directory
     *
     * @param instructionId instruction id
     * @param sapId service access point id
     * @param dir temporary directory
     * @return name of persisted script
     */
    public String extract(long instructionId, int sapId, String dir) {
        final Connection conn = getConnection();
        try {

            final ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "script");
            final StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "language");

            // The language operand's string value alone picks the Language; the sapId passed here
            // has no effect, because getLanguage ignores it.
            final Language lang = getLanguage(conn, sapId, language.getStringValue());

            // Returns the file name that saveScript chose inside dir. executeLocal makes the same
            // call and later passes the directory and this name to removeLocal.
            return lang.saveScript(dir, script.getScriptSource());
        } catch (SQLException e) {
            // Database failures surface as the unchecked PersistentStateException and
            // DeploymentException is wrapped in RuntimeException, so extract declares no checked
            // exceptions.
            throw new PersistentStateException(e);
        } catch (DeploymentException e) {
            throw new RuntimeException(e);
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Opens its own connection to resolve targetId's default command-execution access point, for
     * callers that hold no connection.
     */
    public int getExecuteSapId(int targetId) {
        Connection conn = getConnection();
        try {
            return findExecuteSAP(conn, targetId);
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * @param targetDir - directory on target machine from which program will be executed.
     * @param targetScript - program name
     */
    public void executeRemote(long instructionId, long stackFrameId, String targetDir, String targetScript)
        throws DeploymentException
    {
        // This transaction only reads operands and builds text. The Expect run happens after the
        // finally block has closed the connection.
        final Connection conn = getConnection();
        final StringBuffer expect = new StringBuffer(1000);
        // Assigned inside the try. Every catch rethrows, so the execute call after the try only
        // runs once timeout holds a value, possibly null for no timeout.
        final Integer timeout;

        try {
            InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().
                    findByInstructionIdAndName(conn, instructionId, "target");
            StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "language");
            InvocationParameterOperand credentialsKeyOperand = dtos.getInvocationParameterOperandDto().
                    findByInstructionIdAndName(conn, instructionId, "credentialskey");
            Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
            timeout = getScriptletTimeout(instructionId, conn);
            // Without a credentialskey operand, the literal key default is used. Otherwise the
            // operand is evaluated against the frame's public variables, the same way as the
            // target.
            String credentialsKey = credentialsKeyOperand != null ? getCredentialsKey(credentialsKeyOperand, publicVariables) : "default";

            List variables = getScriptParameters(conn, instructionId);

            // The target operand evaluates to a device id. That device's command-execution access
            // point decides both the protocol class and the credentials used to log in.
            int targetId = getTargetId(target, publicVariables);
            int sapId = findExecuteSAP(conn, targetId);

            Protocol protocol = getProtocol(conn, sapId);

            // Fragment order matters: header, protocol login, the wfvars array, the language's run
            // command for targetDir/targetScript, logout, footer. The run command sits between
            // login and logout, after the variables it may read.
            expect.append(ReflectionHelper.loadFile("header.expect"));
            expect.append(protocol.login(conn, sapId, credentialsKey));
            expect.append(toExpectArray(getPublishedVariables(conn, stackFrameId, variables)));
            expect.append(getLanguage(conn, sapId, language.getStringValue()).execute(targetDir, targetScript));
            expect.append(protocol.logout());
            expect.append(ReflectionHelper.loadFile("footer.expect"));

            // Commits before the finally block closes the connection.
            conn.commit();
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } catch (ExpressionEvaluationException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeConnection(conn);
        }
     
        execute(stackFrameId, expect.toString(), timeout);
    }

    /**
     * Collects the local name of every variables operand of the instruction, in the order the
     * finder returns them, skipping operands with no local name. These are the names later looked
     * up in the stack frame and published to the script.
     */
    private List getScriptParameters(Connection conn, long instructionId) {
        List result = new ArrayList();
        try {
            for (Iterator paramIter = dtos.getInvocationParameterOperandDto().
                    findManyByInstructionIdAndName(conn, instructionId,
                            "variables").iterator(); paramIter.hasNext();) {
                InvocationParameterOperand param = (InvocationParameterOperand) paramIter.next();
                if (param.getLocalName() != null)
                    result.add(param.getLocalName());
            }
            return result;
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        }
    }

    /**
     * Instantiates the class in this package whose simple name equals the access point's
     * application protocol name; for example, a protocol named Telnet loads this package's Telnet
     * class.
     */
    private Protocol getProtocol(Connection conn, int sapId) throws SQLException, DeploymentException {
        ProtocolEndPoint sap = daos.getProtocolEndPointDAO().findById(conn, sapId);
        ApplicationProtocol proto = daos.getApplicationProtocolDAO().findByPrimaryKey(conn, sap.getAppProtocolId());
        return (Protocol) ReflectionHelper.newInstance(
                PACKAGENAME + "." + proto.getName());
    }

    /**
     * Ignores conn and sapId; the result depends only on the language string.
     */
    private Language getLanguage(Connection conn, int sapId, String language) throws SQLException, DeploymentException {
        return new DefaultLanguage(language);
    }

    /**
     * With no expression, the local name itself is evaluated as the expression under the label
     * Variable; otherwise the expression is evaluated under the local name. The result must parse
     * as a decimal int, e.g. "42" gives 42, or Integer.parseInt throws NumberFormatException.
     */
    private int getTargetId(InvocationParameterOperand target, Collection vars) throws ExpressionEvaluationException {
        String name = target.getExpression() == null ? "Variable" : target.getLocalName();
        String expression = target.getExpression() == null ? target.getLocalName() : target.getExpression();
        String value = ExpressionEvaluator.evaluateString(name, expression, vars);
        return Integer.parseInt(value);
    }

    /**
     * Uses the same expression rule as getTargetId, but returns the evaluated string without
     * parsing it.
     */
    private String getCredentialsKey(InvocationParameterOperand key, Collection vars) throws ExpressionEvaluationException {
        String name = key.getExpression() == null ? "Variable" : key.getLocalName();
        String expression = key.getExpression() == null ? key.getLocalName() : key.getExpression();
        return ExpressionEvaluator.evaluateString(name, expression, vars);
    }

    /**
     * Evaluates the "target" operand of the instruction against the public variables of the stack frame.
     *
     * @return the target device id
     */
    public int getTargetId(long instructionId, long stackFrameId) {
        // Public counterpart of the private overload; it opens and closes its own connection for
        // the lookup.
        final Connection conn = getConnection();
        try {
            InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().
                    findByInstructionIdAndName(conn, instructionId, "target");
            Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
            return getTargetId(target, publicVariables);
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } catch (ExpressionEvaluationException e) {
            throw new RuntimeException(e);
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * @return the id of the local server
     */
    public int getLocalId() {
        // Asks Protocol for the Deployment Engine server's own id. executeLocal and executeExpect
        // call this before opening their own connection, so they never hold two connections at
        // once.
        Connection conn = getConnection();
        try {
            return Protocol.getLocalServerId(conn);
        } catch (DeploymentException e) {
            throw new RuntimeException(e);
        } finally {
            closeConnection(conn);
        }
    }

    private void closeConnection(Connection conn) {
        ConnectionManager.closeConnection(conn);
    }

    /**
     * Every connection is read-write, because the same helpers also commit log entries and
     * variable changes.
     */
    private Connection getConnection() {
        return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }

    /**
     * Finds the default service access point used to execute commands on the target.
     *
     * @param targetId target system id
     * @return the service access point id
     */
    private int findExecuteSAP(Connection conn, int targetId) throws SQLException
    {
        // Looks up the system's default end point for the execute-command operation type. The
        // returned id selects the protocol, credentials and language used for that system.
        DefaultProtocolEndPointDAO dao = daos.getDefaultProtocolEndPointDAO();
        int optypeId = DeviceOperationType.EXECUTE_COMMAND.getId();
        DefaultProtocolEndPoint pep = dao.findBySystemOperation(conn, targetId, optypeId);
        return pep.getDefaultEndPointId();
    }

    /**
     * @param params names of the variables to publish
     * @return a map of variable name --> value pairs
     * @throws NoSuchVariableException
     */
    private Map getPublishedVariables(Connection conn, long stackFrameId, List params) throws NoSuchVariableException {
        // A name missing from the frame stops the lookup with a NoSuchVariableException naming it.
        // A name that is present with a null value is copied as null, which is later skipped, or
        // bound to None in Jython. Duplicate names collapse into one key, and HashMap does not
        // keep the operand order.
        Map result = new HashMap();

        // This local DAO shadows the static stackDAO field; both are CallStackDAOBean instances.
        CallStackDAOBean stackDAO = new CallStackDAOBean();
        Map vars = stackDAO.getPublicVariablesMap(conn, stackFrameId);

        for (final Iterator varsIter = params.iterator(); varsIter.hasNext();) {
            String var = (String) varsIter.next();
            if (!vars.containsKey(var))
                throw new NoSuchVariableException(var);
            String value = (String) vars.get(var);
            result.put(var, value);
        }
        return result;
    }

    /**
     * Renders the variables as one Tcl array named wfvars, one quoted name-value pair per line,
     * dropping null values. For example, host=web1 and msg=a$b give the lines "host" "web1" and
     * "msg" "a\$b" between array set wfvars { and }. Names are written as given; only values pass
     * through esc.
     */
    private String toExpectArray(Map variables) {
        StringBuffer result = new StringBuffer(100);
        result.append("array set wfvars {\n");
        for (final Iterator varsIter = variables.keySet().iterator(); varsIter.hasNext();) {
            String var = (String) varsIter.next();
            String value = (String) variables.get(var);
            if (value != null) {
                result.append('"').append(var).append('"');
                result.append(' ');
                result.append('"').append(esc(value)).append('"');
                result.append('\n');
            }
        }
        result.append("}\n");
        return result.toString();
    }

    /**
     * Emits a plain Tcl set command for each non-null variable, so executeExpect scripts see every
     * variable under its own name instead of inside wfvars; e.g. port=22 becomes set port "22".
     */
    private String toExpectVariables(Map variables) {
        StringBuffer result = new StringBuffer(100);
        for (final Iterator varsIter = variables.keySet().iterator(); varsIter.hasNext();) {
            String var = (String) varsIter.next();
            String value = (String) variables.get(var);
            if (value != null) {
                result.append("set ").append(var);
                result.append(' ');
                result.append('"').append(esc(value)).append('"');
                result.append('\n');
            }
        }
        return result.toString();
    }

    /**
     * Escapes the Tcl special characters in the initial variable values
     */
    static String esc(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
            case '[':
                sb.append("\\[");
                break;
            case ']':
                sb.append("\\]");
                break;
            case '{':
                sb.append("\\{");
                break;
            case '}':
                sb.append("\\}");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '$':
                sb.append("\\$");
                break;
            case '"':
                sb.append("\\\"");
                break;
            // The backslash is doubled so an original backslash cannot combine with the following
            // character into a new escape.
            case '\\':
                sb.append("\\\\");
                break;
            default:
                sb.append(chars[i]);
            }
        }

        return sb.toString();
    }

    /*
     * Executes locally (on the Deployment Engine server)
     */
    public void executeLocal(long instructionId, long stackFrameId)
            throws DeploymentException
    {
        // Resolved first, on its own connection, because the local server's execute access point
        // is looked up here in place of a target's.
        final int localId = getLocalId();
        final Connection conn = getConnection();

        String dirname;
        String filename;
        final StringBuffer expect = new StringBuffer(1000);
        final Integer timeout;
         
        try {
            final StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "language");
            final ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "script");

            timeout = getScriptletTimeout(instructionId, conn);
            final List variables = getScriptParameters(conn, instructionId);
            final int sapId = findExecuteSAP(conn, localId);
            final Language lang = getLanguage(conn, sapId, language.getStringValue());

            // The script body is written to a file in the JVM temp directory. The Expect text
            // carries only the command that runs it, with the directory converted by
            // PathHelper.convertToCygwinPath.
            dirname = getLocalTemp();
            filename = lang.saveScript(dirname, script.getScriptSource());

            // No login or logout fragment is added here: only the header, the wfvars array and the
            // local run command are appended.
            expect.append(ReflectionHelper.loadFile("header.expect"));
            expect.append(toExpectArray(getPublishedVariables(conn, stackFrameId, variables)));
            expect.append(lang.executeLocal(PathHelper.convertToCygwinPath(dirname), filename));

            conn.commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } finally {
            closeConnection(conn);
        }

        // The finally block deletes the temporary script file whether execute returns or throws.
        try {
            execute(stackFrameId, expect.toString(), timeout);
        } finally {
            removeLocal(dirname, filename);
        }
    }

    /*
     * Executes a jython scriptlet in the Deployment Engine's own process
     */
    public void executeJython(long instructionId, long stackFrameId)
            throws DeploymentException
    {
        // Runs the script source with Jython in this JVM instead of Expect; the timeout operand is
        // not read on this path.
        final Connection conn = getConnection();
        final PythonInterpreter interpreter = new PythonInterpreter();
        final String source;
        try {
            final ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "script");
            final List variables = getScriptParameters(conn, instructionId);
            final Map publishedVariables = getPublishedVariables(conn, stackFrameId, variables);
            // Each published variable becomes a Python global of the same name; a null value is
            // bound to None instead of a string.
            for (final Iterator varsIter = publishedVariables.keySet().iterator(); varsIter.hasNext();) {
                String var = (String) varsIter.next();
                String value = (String) publishedVariables.get(var);
                interpreter.set(var, value == null ? Py.None : Py.newStringOrUnicode(value));
            }
            source = script.getScriptSource();
            conn.commit();
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } finally {
            closeConnection(conn);
        }

        // Three callables injected as globals let the script report back: TIOsetVar(name, value)
        // records a variable change, TIOlog(level, message) a log entry, and TIOthrow(name,
        // message) an error. All three write into this one ScriptletOutput, which is applied after
        // the script ends.
        final ScriptletOutput output = new ScriptletOutput();
        interpreter.set("TIOsetVar", new PyObject() {
            public PyObject __call__(PyObject name, PyObject value) {
                output.setVar(name.toString(), value.toString());
                return Py.None;
            }
        });
        interpreter.set("TIOlog", new PyObject() {
            public PyObject __call__(PyObject level, PyObject message) {
                output.log(level.toString(), message.toString());
                return Py.None;
            }
        });
        interpreter.set("TIOthrow", new PyObject() {
            public PyObject __call__(PyObject name, PyObject message) {
                output.raise(name.toString(), message.toString());
                // Recording the error first and then raising RuntimeError stops the script. The
                // resulting PyException reaches the catch below, where raise keeps the TIOthrow
                // name and message because the first recorded error wins.
                throw Py.RuntimeError(name + ": " + message);
            }
        });
        try {
            interpreter.exec(source);
        } catch (PyException e) {
            // kept only when no TIOthrow came first
            output.raise("ScriptletFailedException", Py.formatException(e.type, e.value).trim());
        }
        // Runs even when the script failed, so its log messages are written before the recorded
        // error is thrown.
        execute(stackFrameId, output);
    }

    private void execute(long stackFrameId, String expect, Integer timeout)
            throws DeploymentException
    {
        // ExpectRunner runs the generated script and returns its result as a ScriptletOutput. The
        // timeout is in milliseconds, or null when the instruction has no timeout operand.
        execute(stackFrameId, ExpectRunner.execute(expect, timeout));
    }

    // logs the scriptlet's messages, throws its exception or saves its variable changes to the stack frame
    private void execute(long stackFrameId, ScriptletOutput output)
            throws DeploymentException
    {
        final Connection conn = getConnection();
        try {
            // The frame supplies the workflow execution thread id that the log entries are filed
            // under.
            final CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, stackFrameId);
            for (Iterator logIter = output.getLogMessages().iterator(); logIter.hasNext();) {
                ScriptletOutput.LogMessage msg = (ScriptletOutput.LogMessage) logIter.next();
                String message = msg.message;
		        // truncate long log messages
		        if (message != null && message.length() >= 3900){
                   // A 5000-character message keeps its first 3900 characters plus ..., 3903
                   // characters in all. A message of exactly 3900 characters also gets the suffix.
                   message = message.substring(0, 3900) + "...";
		        }			
                final WorkflowExecutionLogDetail detail = new WorkflowExecutionLogDetail("message",
                		message, false);
                WorkflowExecutionLogger.log(conn, frame.getWorkflowExecutionThreadId(),
                        WorkflowExecutionLog.getLogLevel(msg.level), WorkflowExecutionLog.NULL_RECORD_TYPE,
                        "Scriptlet log message", new WorkflowExecutionLogDetail[] { detail });
                // Committing after each message keeps the log entries even when a recorded error
                // is thrown below.
                conn.commit();
            }
            ScriptletOutput.ExceptionInfo exception = output.getExceptionInfo();
            if (exception != null) {
                // The error is thrown before any variable change is stored, so a failed scriptlet
                // leaves the frame's public variables as they were.
                throw new WorkflowThrownException(exception.exception, exception.message);
            }
            final Map vars = output.getVariableChanges();
            // Writes every change the script collected in one call; a later change to the same
            // name has already replaced the earlier one in the map.
            stackDAO.setPublicVariableValues(conn, stackFrameId, vars);

            conn.commit();
        } catch (SQLException e) {
            throw new PersistentStateException(e);
        } finally {
            closeConnection(conn);
        }
    }

    public void executeExpect(long instructionId, long stackFrameId)
            throws DeploymentException
    {
        // Works like executeRemote, except that the script source is inlined into the Expect text
        // instead of being saved and run as a file, and the target operand is optional.
        final int localId = getLocalId();
        final Connection conn = getConnection();

        final StringBuffer expect = new StringBuffer(1000);
        final Integer timeout;
         
        try {
            final InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().
                    findByInstructionIdAndName(conn, instructionId, "target");
            InvocationParameterOperand credentialsKeyOperand = dtos.getInvocationParameterOperandDto().
                    findByInstructionIdAndName(conn, instructionId, "credentialskey");
 
            Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
            String credentialsKey = credentialsKeyOperand != null ? getCredentialsKey(credentialsKeyOperand, publicVariables) : "default";

            final StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "language");

            final ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn,
                    instructionId, "script");

            timeout = getScriptletTimeout(instructionId, conn);

            final List variables = getScriptParameters(conn, instructionId);

            int sapId;
            Protocol protocol = null;
            // With a target, the target's execute access point gives both the protocol and the
            // language. Without one, the local server's access point is used and protocol stays
            // null, so every protocol call below is guarded by the same target test.
            if (target != null) {
                int targetId = getTargetId(target, publicVariables);
                sapId = findExecuteSAP(conn, targetId);
                protocol = getProtocol(conn, sapId);
            } else {
                sapId = findExecuteSAP(conn, localId);
            }

            final Language lang = getLanguage(conn, sapId, language.getStringValue());
            final Map publishedVariables = getPublishedVariables(conn, stackFrameId, variables);

            expect.append(ReflectionHelper.loadFile("header.expect"));
            if (target != null) {
                expect.append(protocol.login(conn, sapId, credentialsKey));
            }
            // Variables are emitted as plain set commands rather than the wfvars array, and then
            // getScript wraps the script source itself.
            expect.append(toExpectVariables(publishedVariables));
            expect.append(lang.getScript(script.getScriptSource()));
            if (target != null) {
                expect.append(protocol.logout());
            }
            expect.append(ReflectionHelper.loadFile("footer.expect"));

            conn.commit();

        } catch (SQLException e) {
            throw new PersistentStateException(e);

        } catch (ExpressionEvaluationException e) {
            throw new RuntimeException(e);
        
        } catch (IOException e) {
            throw new RuntimeException(e);
        
        } finally {
            closeConnection(conn);
        }

        execute(stackFrameId, expect.toString(), timeout);
    }

    /**
     * Converts the timeout operand from seconds to milliseconds, e.g. 30 becomes 30000, and
     * returns null when the instruction has no timeout operand.
     */
    private Integer getScriptletTimeout(long instructionId, Connection conn) throws SQLException {
        IntegerOperand timeoutOperand = dtos.getIntegerOperandDto().findByInstructionIdAndName(conn,
              instructionId, "timeout");
        if (timeoutOperand == null){
        	return null;
        }
       return new Integer(timeoutOperand.getIntValue() * _ONE_SECOND);
    }

    /**
     * Directory for local script files, taken from this JVM's java.io.tmpdir system property.
     */
    public static String getLocalTemp() {
        return System.getProperty("java.io.tmpdir");
    }

    public static void removeLocal(String dirname, String filename) {
        // File.delete reports failure by returning false, which is ignored here, so a missing file
        // raises no error.
        new File(dirname, filename).delete();
    }
}
