/*
 * Gives each test class its own in-memory H2 database and in-VM broker by swapping two system
 * properties, and restores them after the class. Workflow texts reach the compiler's non-public
 * run method by reflection, and run turns name/value inputs into parameters, starts a
 * DeploymentWorker thread, waits for it and returns its request id. The read helpers then open a
 * read-only connection, fetch the request, its outputs, its log lines or a query's first column,
 * and close it in finally; sql writes with a read-write connection and commits. Each subclass here
 * calls useOwnDatabase from its @BeforeClass, before any helper runs.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.tivoli.orchestrator.de.compiler.CompileWorkflowCommand;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import org.junit.AfterClass;

/**
 * What the tests share: each test class has its own in-memory database and
 * in-process broker (the worker publishes its result there); workflow
 * texts are compiled by the compile command and run by a DeploymentWorker thread,
 * as the engine runs a request.
 */
public abstract class WorkflowTestBase {

    /**
     * One DTO factory shared by every helper and subclass; each DTO call is handed the connection
     * to use.
     */
    protected static final DTOFactory dtos = new DTOFactoryImpl();

    /**
     * Values the two properties had before useOwnDatabase, so restoreSettings can put them back;
     * null means the property was unset.
     */
    private static String previousUrl;
    private static String previousBroker;

    protected static void useOwnDatabase(String name) {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs even with
        // no open connection, so rows outlive the helpers' short-lived connections.
        previousUrl = System.setProperty(ConnectionManager.DB_URL_PROPERTY, "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        previousBroker = System.setProperty(Context.PROVIDER_URL, "vm://" + name + "?broker.persistent=false&broker.useJmx=false");
    }

    @AfterClass
    public static void restoreSettings() {
        // Puts back the values saved by useOwnDatabase, so later test classes see the original
        // settings.
        restore(ConnectionManager.DB_URL_PROPERTY, previousUrl);
        restore(Context.PROVIDER_URL, previousBroker);
    }

    public static void restore(String name, String value) {
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    /** Compiles and saves a workflow text with CompileWorkflowCommand.run (package-private: no System.exit). */
    protected static void compile(String text) throws Exception {
        // The compiler takes a file path, so the text is first written to a temporary .wkf file as
        // UTF-8.
        File file = File.createTempFile("workflow", ".wkf");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // setAccessible lets this class, from another package, call the non-public run method.
        Method run = CompileWorkflowCommand.class.getDeclaredMethod("run", String.class, PrintStream.class, PrintStream.class);
        run.setAccessible(true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Standard output is dropped and error output becomes the assertion message, so a nonzero
        // return shows the compiler's complaints.
        assertEquals(err.toString(), 0, run.invoke(null, file.getPath(), new PrintStream(new ByteArrayOutputStream()), new PrintStream(err)));
    }

    /** Runs the workflow with the inputs (name, value, name, value...) in a DeploymentWorker thread; returns the request id. */
    protected static long run(String workflow, String... inputs) throws Exception {
        Map params = new HashMap();
        // Inputs come in pairs: run("Caller", "X", "x1") gives one parameter X = "x1"; an odd
        // count makes inputs[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < inputs.length; i += 2) {
            params.put(inputs[i], DeploymentRequestParameter.createInputParameter(inputs[i], inputs[i + 1], false));
        }
        // Selects the worker constructor taking the workflow name and the map of parameters keyed
        // by name.
        return runWorker(new Class[] { String.class, Map.class }, new Object[] { workflow, params });
    }

    /** Runs a DeploymentWorker (package-private) made by the constructor of these parameters; returns the request id. */
    protected static long runWorker(Class[] parameterTypes, Object[] args) throws Exception {
        // Loaded by name because a package-private class of the engine package cannot be named in
        // code here.
        Constructor constructor = Class.forName("com.ibm.tivoli.orchestrator.de.engine.DeploymentWorker")
                .getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        // The worker is a Thread; start then join runs the whole workflow before the request id is
        // read, so the helpers read rows only after the run has ended.
        Thread worker = (Thread) constructor.newInstance(args);
        worker.start();
        worker.join();
        Method requestId = worker.getClass().getMethod("getDeploymentRequestId");
        // getMethod finds the public method, but the class itself is not public, so the call still
        // needs setAccessible.
        requestId.setAccessible(true);
        return ((Long) requestId.invoke(worker)).longValue();
    }

    protected static DeploymentRequest request(long requestId) throws Exception {
        // Read-only connection, closed in finally even when the lookup throws.
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            return dtos.getDeploymentRequestDto().findByPrimaryKey(conn, requestId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** The request's output values, read back in clear. */
    protected static Map outputs(long requestId) throws Exception {
        // Only parameters marked output are kept, keyed by name; the request's inputs are skipped.
        Map outputs = new HashMap();
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            Iterator params = dtos.getDeploymentRequestParameterDto().findByDeploymentRequestId(conn, requestId).iterator();
            while (params.hasNext()) {
                DeploymentRequestParameter param = (DeploymentRequestParameter) params.next();
                // Decrypting before reading the value lets encrypted outputs be compared as plain
                // text.
                param.decrypt();
                if (param.isOutput()) {
                    outputs.put(param.getName(), param.getOutputValue());
                }
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return outputs;
    }

    /** The request's execution log lines as "level text". */
    protected static List log(long requestId) throws Exception {
        // Lines keep the order the DTO returns them in, which LogTest compares as an exact list.
        List lines = new ArrayList();
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            Iterator logs = dtos.getWorkflowExecutionLogDto().findByDeploymentRequestId(conn, requestId).iterator();
            while (logs.hasNext()) {
                WorkflowExecutionLog log = (WorkflowExecutionLog) logs.next();
                lines.add(log.getLogLevel() + " " + log.getText());
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return lines;
    }

    /** The first column of a query's rows. */
    protected static List column(String query) throws Exception {
        List values = new ArrayList();
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            // Every column value is read as a string through getString, whatever its SQL type.
            ResultSet rset = conn.createStatement().executeQuery(query);
            while (rset.next()) {
                values.add(rset.getString(1));
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return values;
    }

    /** Runs an update with the values of its parameters and commits it. */
    public static void sql(String sql, String... params) throws Exception {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            // JDBC parameters count from 1, so params[0] fills the first ?, and every value is
            // bound as a string.
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            stmt.executeUpdate();
            // Commits before closing, so the update is kept for the later read-only reads.
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
