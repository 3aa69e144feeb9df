/*
 * Starts one deployment engine for the class against its own database and a JMS provider on a free
 * local port, and compiles three small workflows. Most tests send a request through the message
 * translator and wait for its result before reading the request row, outputs and log. The cancel
 * test needs the looping workflow to be in progress before it cancels, and the clean-up test
 * inserts a request by hand. The scheduler test writes a temporary ini file and points
 * kanaha.config at it, restoring the property afterwards.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.orchestrator.de.dao.DeploymentRequestDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.ibm.tivoli.orchestrator.discovery.DEScheduler;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.phoenix.jndi.JndiContextContributor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The request path in one process: the engine started as DeploymentEngine.main starts it
 * (embedded broker on its own port, RequestDispatcher on DE_PRIVATE_QUEUE), requests created
 * by MessageTranslatorProxy, finished by the result on DE_OUTPUT_TOPIC_HIGH_LEVEL, awaited
 * by DeploymentResultWaiter; the cancel and clean-up of DeploymentRequestDAOBean; and the
 * request of a workflow that DEScheduler runs by its ini file (the engine's dispatcher is one
 * thread per process: every test of the request path is in this class).
 */
public class DeploymentRequestTest extends WorkflowTestBase {

    /**
     * Shared by every test: created in startEngine and stopped in stopEngine.
     */
    private static DeploymentEngine engine;

    @BeforeClass
    public static void startEngine() throws Exception {
        useOwnDatabase("deployment-request-test");
        // Port 0 lets the system pick a free port; the socket is closed at once so that port is
        // free again, and PROVIDER_URL is set before the JNDI setup and the engine start.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty(Context.PROVIDER_URL, "tcp://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        JndiContextContributor.nonPhoenixSetup();
        engine = new DeploymentEngine();
        engine.start();
        compile("workflow ReqEcho(in Name, out Greeting) LocaleInsensitive\n"
                + "Greeting = Jython(\"Hello, \" + Name)\n"
                + "log info Greeting\n");
        compile("workflow ReqFail LocaleInsensitive\n"
                + "throw ReqFailure \"it broke\"\n");
        // ReqLoop never ends by itself; only cancelling its request stops it.
        compile("workflow ReqLoop LocaleInsensitive\n"
                + "while Jython(True) do\n"
                + "  noop\n"
                + "done\n");
    }

    @AfterClass
    public static void stopEngine() throws Exception {
        engine.stop();
    }

    private static long send(String workflow, Properties parameters) throws Exception {
        // No first argument is passed; the returned number is narrowed with intValue and then
        // widened to long for the tests.
        return new MessageTranslatorProxy().createDeploymentRequest(null, workflow, parameters).intValue();
    }

    private static void waitFor(long requestId) throws Exception {
        // Narrowed back to int, the type the waiter takes.
        new DeploymentResultWaiter().waitForRequestResult((int) requestId, 60);
    }

    @Test(timeout = 90000)
    public void runsRequestAndReturnsOutputsAndLog() throws Exception {
        Properties parameters = new Properties();
        parameters.setProperty("Name", "World");
        long requestId = send("ReqEcho", parameters);
        waitFor(requestId);

        DeploymentRequest request = request(requestId);
        assertTrue(request.isSuccessful());
        assertEquals(null, request.getErrorCode());
        // ReqEcho builds "Hello, " + Name, so Name World gives Hello, World, which the workflow
        // also logs at info level; the log text is the assertion message so a failure shows it.
        assertEquals("Hello, World", outputs(requestId).get("Greeting"));
        assertTrue(log(requestId).toString(), log(requestId).contains("info Hello, World"));
    }

    @Test(timeout = 90000)
    public void failedRequestEndsWithItsErrorCodeAndMessage() throws Exception {
        long requestId = send("ReqFail", null);
        waitFor(requestId);

        DeploymentRequest request = request(requestId);
        assertFalse(request.isSuccessful());
        assertEquals("COPDEX123EworkflowThrownException", request.getErrorCode());
        // ReqFail throws type ReqFailure with message it broke; the stored message is expected to
        // end with the two joined by a comma and a space.
        assertTrue(request.getErrorMessage(), request.getErrorMessage().endsWith("ReqFailure, it broke"));
    }

    @Test(timeout = 90000)
    public void missingWorkflowEndsTheRequest() throws Exception {
        // NoSuchWorkflow is never compiled, so the request ends with the missing-workflow code.
        long requestId = send("NoSuchWorkflow", null);
        waitFor(requestId);

        assertEquals("COPDEX051EwiNoSuchWorkflow", request(requestId).getErrorCode());
    }

    @Test(timeout = 90000)
    public void cancelStopsRunningWorkflow() throws Exception {
        final long requestId = send("ReqLoop", null);
        // Polls every 200 ms until the looping request is marked in progress, so the cancel below
        // acts on a running workflow.
        while (!request(requestId).isInProgress()) {
            Thread.sleep(200);
        }
        // a wait without timeout ends when its thread is interrupted
        final Exception[] waitError = new Exception[1];
        // The one-element array carries the exception out of the anonymous thread, which can only
        // capture final locals.
        Thread waiting = new Thread() {
            public void run() {
                try {
                    new DeploymentResultWaiter().waitForRequestResult((int) requestId);
                } catch (Exception e) {
                    waitError[0] = e;
                }
            }
        };
        waiting.start();
        // Interrupted right after start; join waits at most 10 s, so a wait that does not end
        // cannot hold the test.
        waiting.interrupt();
        waiting.join(10000);
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            new DeploymentRequestDAOBean().cancelAllInProgress(conn, false);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        waitFor(requestId);

        // TimeoutException is this package's own class, since it is neither imported nor in
        // java.lang; the waiter given no timeout is expected to end with it once interrupted.
        assertTrue(String.valueOf(waitError[0]), waitError[0] instanceof TimeoutException);
        DeploymentRequest request = request(requestId);
        assertTrue(request.isCancelled());
        assertEquals("COPDEX130EwiCancelledDeploymentRequest", request.getErrorCode());
    }

    @Test(timeout = 90000)
    public void cleanUpFinishesAbandonedRequest() throws Exception {
        DeploymentRequest abandoned = new DeploymentRequest();
        abandoned.setWorkflowName("ReqEcho");
        // Marked in progress with one attempt but never sent to the dispatcher; cleanUp is
        // expected to end it with the abandoned-request code.
        abandoned.setInProgress(true);
        abandoned.setAttempts(1);
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        long requestId;
        try {
            requestId = dtos.getDeploymentRequestDto().insert(conn, abandoned);
            conn.commit();
            new DeploymentRequestDAOBean().cleanUp(conn, false);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        waitFor(requestId);

        assertEquals("COPDEX029EdeAbandonedUnfinishedRequest", request(requestId).getErrorCode());
    }

    @Test(timeout = 90000)
    public void schedulerRunsItsWorkflowAtItsStartTime() throws Exception {
        compile("workflow Discovery_Drift_For_Associated_Devices(in ConcurrentDrifts) LocaleInsensitive\n"
                + "log info Jython(ConcurrentDrifts + \" drifts\")\n");
        File config = Files.createTempDirectory("de-scheduler").toFile();
        File ini = new File(config, DEScheduler.DISCOVERY_SCHEDULER_INI);
        // started a minute ago, repeated every 3 seconds: the next run is at most 3 seconds away
        String start = new SimpleDateFormat("H:mm yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 60000));
        Files.write(ini.toPath(), ("START_TIME1=" + start + "\nREPEAT_TIME1=0.05\n").getBytes());
        // setProperty returns the former value, possibly null, which is passed to restore in the
        // finally block.
        String previousConfig = System.setProperty("kanaha.config", config.toURI().toString());
        try {
            // the scheduler's timer thread is made in the group of the thread that reads the ini file
            ThreadGroup group = new ThreadGroup("de-scheduler");
            Thread scheduler = new Thread(group, new DEScheduler());
            scheduler.start();
            scheduler.join();
            // after each run the scheduler reads a changed ini file again: without one it cancels its timer
            ini.delete();
            // Polls until the scheduler's thread group has no live threads left.
            while (group.activeCount() > 0) {
                Thread.sleep(200);
            }
        } finally {
            restore("kanaha.config", previousConfig);
            // File.delete removes only an empty directory; the ini file was deleted earlier, so
            // the directory is empty here.
            config.delete();
        }

        List requests = column("SELECT request_id FROM request WHERE workflow_id = 'Discovery_Drift_For_Associated_Devices'");
        // One run is expected: after it, the missing ini file stops the timer.
        assertEquals(1, requests.size());
        long requestId = Long.parseLong((String) requests.get(0));
        assertTrue(request(requestId).isSuccessful());
        // The workflow logs ConcurrentDrifts followed by " drifts", so the scheduler is expected
        // to pass 4 as that input.
        assertTrue(log(requestId).toString(), log(requestId).contains("info 4 drifts"));
    }
}
