package com.ibm.tivoli.orchestrator.de.scriptlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ibm.tivoli.orchestrator.de.compiler.CompileWorkflowCommand;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scriptlets run by a deployment worker through `expect`: a local bash scriptlet gets its variables and
 * sends variables and a log line back, a failing one is thrown to the workflow's catch; with a target
 * (only where SCRIPTLET_TEST_SSH_PORT names a loopback sshd, see README) the scriptlet runs over SSH
 * through ExecuteRemoteScriptlet with password and with RSA credentials.
 */
public class ScriptletTest {

    private static String previousUrl;
    private static String previousBroker;

    @BeforeClass
    public static void setUpDatabase() throws Exception {
        previousUrl = System.setProperty(ConnectionManager.DB_URL_PROPERTY, "jdbc:h2:mem:scriptlet-test;DB_CLOSE_DELAY=-1");
        // the worker publishes its result: to a broker in this process
        previousBroker = System.setProperty("java.naming.provider.url", "vm://scriptlet-test?broker.persistent=false&broker.useJmx=false");
        String hostname = new String(new ProcessBuilder("hostname").start().getInputStream().readAllBytes()).trim();
        // the engine's own server runs scriptlets itself (LOCAL-EXEC) and is the SSH client of the targets
        sql("INSERT INTO dcm_object (id, name, type) VALUES (1, ?, 'server')", hostname);
        sql("INSERT INTO server (id, name) VALUES (1, ?)", hostname);
        sql("INSERT INTO app_protocol (app_protocol_id, name) VALUES (1, 'SSH'), (3, 'LOCAL-EXEC')");
        sql("INSERT INTO app_protocol_operation (app_protocol_id, device_operation_type_id) VALUES (1, 2), (3, 2)");
        sql("INSERT INTO sap (sap_id, managed_system_id, app_protocol_id, host_b) VALUES (10, 1, 3, 'Y'), (11, 1, 1, 'N')");
        sql("INSERT INTO default_sap (managed_system_id, device_operation_type_id, sap_id) VALUES (1, 2, 10)");
        sql("INSERT INTO user_credentials (credentials_id, sap_id, search_key, credentials_type_id) VALUES (110, 11, 'default', 2), (111, 11, 'rsa', 2)");
        sql("INSERT INTO rsa_credentials (credentials_id, username) VALUES (110, 'root'), (111, 'root')");
    }

    @AfterClass
    public static void restoreSettings() {
        restore(ConnectionManager.DB_URL_PROPERTY, previousUrl);
        restore("java.naming.provider.url", previousBroker);
    }

    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    @Test
    public void localBashScriptletSetsVariablesLogsAndThrows() throws Exception {
        compile("workflow ScriptletLocal(in Name, out Greeting, out Caught) LocaleInsensitive\n"
                + "scriptlet (Name) language = bash <<EOF\n"
                + "TIOsetVar Greeting \"Hello, $Name\"\n"
                + "TIOlog info \"bash saw $Name\"\n"
                + "EOF\n"
                + "try\n"
                + "  scriptlet language = bash <<EOF\n"
                + "echo failing; exit 3\n"
                + "EOF\n"
                + "catch ScriptletFailedException e\n"
                + "  Caught = e\n"
                + "endtry\n");

        Map outputs = run("ScriptletLocal", "Name", "<Zoë & $x>", new String[] {"Greeting", "Caught"});

        assertEquals("Hello, <Zoë & $x>", outputs.get("Greeting"));
        assertEquals("The bash scriptlet exited with status 3", outputs.get("Caught"));
        assertTrue(logDetails().contains("bash saw <Zoë & $x>"));
    }

    @Test
    public void remoteScriptletRunsOverSshWithPasswordAndRsa() throws Exception {
        String port = System.getenv("SCRIPTLET_TEST_SSH_PORT");
        assumeTrue(port != null);
        sql("INSERT INTO dcm_object (id, name, type) VALUES (2, 'target', 'server'), (3, 'target-eth0', 'networkinterface')");
        sql("INSERT INTO server (id, name) VALUES (2, 'target')");
        sql("INSERT INTO network_interface (id, server_id, name, ip_address, managed) VALUES (3, 2, 'eth0', '127.0.0.1', 'Y')");
        sql("INSERT INTO sap (sap_id, managed_system_id, app_protocol_id, port, host_b) VALUES (20, 2, 1, " + Integer.parseInt(port) + ", 'Y')");
        sql("INSERT INTO default_sap (managed_system_id, device_operation_type_id, sap_id) VALUES (2, 2, 20)");
        sql("INSERT INTO user_credentials (credentials_id, sap_id, search_key, credentials_type_id) VALUES (200, 20, 'default', 1), (201, 20, 'rsa', 2)");
        sql("INSERT INTO password_credentials (credentials_id, username, password) VALUES (200, ?, ?)",
                System.getenv("SCRIPTLET_TEST_SSH_USER"), System.getenv("SCRIPTLET_TEST_SSH_PASSWORD"));
        sql("INSERT INTO rsa_credentials (credentials_id, username) VALUES (201, ?)", System.getenv("SCRIPTLET_TEST_SSH_USER"));
        compile(new String(ScriptletTest.class.getResourceAsStream("/workflows/ExecuteRemoteScriptlet.wkf").readAllBytes(), "UTF-8"));
        compile("workflow ScriptletRemote(in Name, out ByPassword, out ByRsa) LocaleInsensitive\n"
                + "var Target = \"2\"\n"
                + "scriptlet (Name) language = bash target = Target <<EOF\n"
                + "TIOsetVar ByPassword \"$Name as $(id -un)\"\n"
                + "EOF\n"
                + "scriptlet (Name) language = bash target = Target credentialskey = \"rsa\" <<EOF\n"
                + "TIOsetVar ByRsa \"$Name as $(id -un)\"\n"
                + "EOF\n");

        Map outputs = run("ScriptletRemote", "Name", "'x'", new String[] {"ByPassword", "ByRsa"});

        String user = System.getenv("SCRIPTLET_TEST_SSH_USER");
        assertEquals("'x' as " + user, outputs.get("ByPassword"));
        assertEquals("'x' as " + user, outputs.get("ByRsa"));
    }

    private static void sql(String sql, String... params) throws Exception {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            stmt.executeUpdate();
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    // CompileWorkflowCommand.run (package-private): the compile command without its System.exit
    private static void compile(String text) throws Exception {
        File file = File.createTempFile("scriptlet-test", ".wkf");
        file.deleteOnExit();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        writer.write(text);
        writer.close();
        Method run = CompileWorkflowCommand.class.getDeclaredMethod("run", String.class, PrintStream.class, PrintStream.class);
        run.setAccessible(true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Object exitCode = run.invoke(null, file.getPath(), new PrintStream(new ByteArrayOutputStream()), new PrintStream(err));
        assertEquals(err.toString(), 0, exitCode);
    }

    private static Map run(String workflow, String input, String value, String[] outputs) throws Exception {
        Map params = new HashMap();
        params.put(input, DeploymentRequestParameter.createInputParameter(input, value, false));
        for (int i = 0; i < outputs.length; i++) {
            params.put(outputs[i], DeploymentRequestParameter.createOutputParameter(outputs[i], false));
        }
        // DeploymentWorker (package-private) runs the workflow in this thread, as the engine does for a request
        Constructor worker = Class.forName("com.ibm.tivoli.orchestrator.de.engine.DeploymentWorker")
                .getDeclaredConstructor(String.class, Map.class);
        worker.setAccessible(true);
        Method execute = worker.getDeclaringClass().getMethod("execute");
        execute.setAccessible(true);
        execute.invoke(worker.newInstance(workflow, params));
        Map result = new HashMap();
        for (int i = 0; i < outputs.length; i++) {
            result.put(outputs[i], ((DeploymentRequestParameter) params.get(outputs[i])).getOutputValue());
        }
        return result;
    }

    private static List logDetails() throws Exception {
        List result = new ArrayList();
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rset = stmt.executeQuery("SELECT value FROM workflow_execution_log_detail");
            while (rset.next()) {
                result.add(rset.getString(1));
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return result;
    }
}
