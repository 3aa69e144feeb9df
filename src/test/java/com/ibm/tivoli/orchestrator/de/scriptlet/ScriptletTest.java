/*
 * Runs workflows whose scriptlets go through a deployment worker and checks the outputs and log
 * details they leave. Class setup registers this machine as server 1, with a default local-exec
 * access point and an SSH one holding two credential keys. The local test runs bash and jython
 * scriptlets; the remote test adds a target server reached over loopback and runs the
 * ExecuteRemoteScriptlet workflow from the test resources. The remote test is skipped unless
 * SCRIPTLET_TEST_SSH_PORT is set, and it reads the SSH user and password from the environment too.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scriptlets run by a deployment worker through `expect`: a local bash scriptlet gets its variables and
 * sends variables and a log line back, a failing one is thrown to the workflow's catch; a jython one
 * (in the worker's process) does the same through its TIO functions; with a target
 * (only where SCRIPTLET_TEST_SSH_PORT names a loopback sshd, see README) the scriptlet runs over SSH
 * through ExecuteRemoteScriptlet with password and with RSA credentials.
 */
public class ScriptletTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUpDatabase() throws Exception {
        useOwnDatabase("scriptlet-test");
        // Server 1 is named after the output of the hostname command, trimmed of its line end, so
        // these rows describe the machine running the test.
        String hostname = new String(new ProcessBuilder("hostname").start().getInputStream().readAllBytes()).trim();
        // the engine's own server runs scriptlets itself (LOCAL-EXEC) and is the SSH client of the targets
        sql("INSERT INTO dcm_object (id, name, type) VALUES (1, ?, 'server')", hostname);
        sql("INSERT INTO server (id, name) VALUES (1, ?)", hostname);
        // The sap rows refer to these protocol ids: access point 10 uses LOCAL-EXEC and is server
        // 1's default, and access point 11 uses SSH and owns credentials 110 "default" and 111
        // "rsa".
        sql("INSERT INTO app_protocol (app_protocol_id, name) VALUES (1, 'SSH'), (3, 'LOCAL-EXEC')");
        sql("INSERT INTO app_protocol_operation (app_protocol_id, device_operation_type_id) VALUES (1, 2), (3, 2)");
        sql("INSERT INTO sap (sap_id, managed_system_id, app_protocol_id, host_b) VALUES (10, 1, 3, 'Y'), (11, 1, 1, 'N')");
        sql("INSERT INTO default_sap (managed_system_id, device_operation_type_id, sap_id) VALUES (1, 2, 10)");
        sql("INSERT INTO user_credentials (credentials_id, sap_id, search_key, credentials_type_id) VALUES (110, 11, 'default', 2), (111, 11, 'rsa', 2)");
        sql("INSERT INTO rsa_credentials (credentials_id, username) VALUES (110, 'root'), (111, 'root')");
    }

    @Test
    public void localBashAndJythonScriptletsSetVariablesLogAndThrow() throws Exception {
        // Name reaches bash as $Name; TIOsetVar sets Greeting and TIOlog writes a log detail. The
        // second bash scriptlet exits 3 and is caught as ScriptletFailedException. The second
        // jython one calls TIOthrow before its TIOsetVar, so Caught keeps the bash message.
        compile("workflow ScriptletLocal(in Name, out Greeting, out Caught, out JythonGreeting, out JythonCaught) LocaleInsensitive\n"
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
                + "endtry\n"
                + "scriptlet (Name) language = jython <<EOF\n"
                + "TIOsetVar(\"JythonGreeting\", \"Hi, \" + Name.upper())\n"
                + "TIOlog(\"info\", \"jython saw \" + Name)\n"
                + "EOF\n"
                + "try\n"
                + "  scriptlet language = jython <<EOF\n"
                + "TIOthrow(\"JythonException\", \"thrown by jython\")\n"
                + "TIOsetVar(\"Caught\", \"not reached\")\n"
                + "EOF\n"
                + "catch JythonException e\n"
                + "  JythonCaught = e\n"
                + "endtry\n");

        // The input mixes <, &, $ and a non-ASCII letter, so the asserts show it reaches bash and
        // jython unchanged, neither expanded nor escaped.
        Map outputs = outputs(run("ScriptletLocal", "Name", "<Zoë & $x>"));

        assertEquals("Hello, <Zoë & $x>", outputs.get("Greeting"));
        // Exit status 3 of the failing bash scriptlet becomes the caught message.
        assertEquals("The bash scriptlet exited with status 3", outputs.get("Caught"));
        // TIOlog lines are stored as values in workflow_execution_log_detail, so they are looked
        // up there.
        List log = column("SELECT value FROM workflow_execution_log_detail");
        assertTrue(log.contains("bash saw <Zoë & $x>"));
        // Name.upper() in jython gives "<ZOË & $X>", the accented letter included.
        assertEquals("Hi, <ZOË & $X>", outputs.get("JythonGreeting"));
        assertEquals("thrown by jython", outputs.get("JythonCaught"));
        assertTrue(log.contains("jython saw <Zoë & $x>"));
    }

    @Test
    public void remoteScriptletRunsOverSshWithPasswordAndRsa() throws Exception {
        String port = System.getenv("SCRIPTLET_TEST_SSH_PORT");
        // assumeTrue marks the test skipped, not failed, when no port is given.
        assumeTrue(port != null);
        sql("INSERT INTO dcm_object (id, name, type) VALUES (2, 'target', 'server'), (3, 'target-eth0', 'networkinterface')");
        sql("INSERT INTO server (id, name) VALUES (2, 'target')");
        sql("INSERT INTO network_interface (id, server_id, name, ip_address, managed) VALUES (3, 2, 'eth0', '127.0.0.1', 'Y')");
        // The port is parsed as an int before going into the SQL text, so a non-numeric value
        // fails with NumberFormatException.
        sql("INSERT INTO sap (sap_id, managed_system_id, app_protocol_id, port, host_b) VALUES (20, 2, 1, " + Integer.parseInt(port) + ", 'Y')");
        sql("INSERT INTO default_sap (managed_system_id, device_operation_type_id, sap_id) VALUES (2, 2, 20)");
        sql("INSERT INTO user_credentials (credentials_id, sap_id, search_key, credentials_type_id) VALUES (200, 20, 'default', 1), (201, 20, 'rsa', 2)");
        sql("INSERT INTO password_credentials (credentials_id, username, password) VALUES (200, ?, ?)",
                System.getenv("SCRIPTLET_TEST_SSH_USER"), System.getenv("SCRIPTLET_TEST_SSH_PASSWORD"));
        sql("INSERT INTO rsa_credentials (credentials_id, username) VALUES (201, ?)", System.getenv("SCRIPTLET_TEST_SSH_USER"));
        // The ExecuteRemoteScriptlet workflow is compiled from the test resources, read as UTF-8,
        // before the workflow whose scriptlets have a target.
        compile(new String(ScriptletTest.class.getResourceAsStream("/workflows/ExecuteRemoteScriptlet.wkf").readAllBytes(), "UTF-8"));
        // Target holds "2", server 2's id; the first scriptlet uses the default credentials key
        // and the second names "rsa".
        compile("workflow ScriptletRemote(in Name, out ByPassword, out ByRsa) LocaleInsensitive\n"
                + "var Target = \"2\"\n"
                + "scriptlet (Name) language = bash target = Target <<EOF\n"
                + "TIOsetVar ByPassword \"$Name as $(id -un)\"\n"
                + "EOF\n"
                + "scriptlet (Name) language = bash target = Target credentialskey = \"rsa\" <<EOF\n"
                + "TIOsetVar ByRsa \"$Name as $(id -un)\"\n"
                + "EOF\n");

        Map outputs = outputs(run("ScriptletRemote", "Name", "'x'"));

        String user = System.getenv("SCRIPTLET_TEST_SSH_USER");
        // id -un on the target prints the login user, so both outputs read "'x' as " plus
        // SCRIPTLET_TEST_SSH_USER, the quotes of 'x' kept.
        assertEquals("'x' as " + user, outputs.get("ByPassword"));
        assertEquals("'x' as " + user, outputs.get("ByRsa"));
    }
}
