/*
 * Registers a logical operation Device.Greet with its request domain and three positional
 * parameters, and compiles one workflow implementing it and one calling it. It listens on
 * DE_PRIVATE_QUEUE, where each queued request is run in a deployment worker and then marked
 * finished by the listener, because the class starts no engine. The test runs the caller twice,
 * once to get the operation's output and once to see its failure carried into the caller's
 * message.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasavio.kanaha.jms.JMSDestination;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A workflow calls a logical operation (INVOKE_LDO): the stand-in proxy that REQUEST_DOMAIN
 * names creates the request of the workflow implementing it, the caller waits for it and
 * gets its outputs; the operation's failure fails the caller.
 */
public class InvokeLdoTest extends WorkflowTestBase {

    /**
     * Opened in setUp and closed in disconnect; carries the queue listener.
     */
    private static Connection jms;

    @BeforeClass
    public static void setUp() throws Exception {
        useOwnDatabase("invoke-ldo-test");
        sql("INSERT INTO command VALUES ('greet', 'Device.Greet')");
        sql("INSERT INTO request_domain VALUES ('greet', 'com.quasavio.ejb.dcm.interaction.LogicalOperationProxy', 'execute')");
        sql("INSERT INTO variable_descriptor VALUES ('greet.Name', 'N'), ('greet.Count', 'N'), ('greet.Greeting', 'N')");
        // Positions 1 to 3 bind the call's arguments in order: Name and Count are inputs, Greeting
        // is the output.
        sql("INSERT INTO command_variable_descriptor VALUES ('greet.Name', 'Name', 1, 'Y', 'N', 'String', 'greet'),"
                + " ('greet.Count', 'Count', 2, 'Y', 'N', 'int', 'greet'), ('greet.Greeting', 'Greeting', 3, 'N', 'Y', 'String', 'greet')");
        compile("workflow DeviceGreet(in Name, in Count, out Greeting) implements Device.Greet LocaleInsensitive\n"
                + "if Jython(Name == \"boom\") then\n"
                + "  throw GreetError Name\n"
                + "endif\n"
                + "Greeting = Jython(\"Hi \" + Name + \" x\" + Count)\n");
        compile("workflow CallGreet(in Who, out Result) LocaleInsensitive\n"
                + "var g\n"
                + "Device.Greet(Who, \"3\", g)\n"
                + "Result = g\n");

        // stands in for the engine's dispatcher and the message translator: runs each request sent
        // to DE_PRIVATE_QUEUE in a deployment worker, then marks it finished
        InitialContext context = new InitialContext();
        jms = ((ConnectionFactory) context.lookup(JMSDestination.DE_PRIVATE_QUEUE.getConnectionFactoryJNDIName())).createConnection();
        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createConsumer((Destination) context.lookup(JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI())).setMessageListener(
                new MessageListener() {
                    public void onMessage(Message message) {
                        try {
                            // The request id comes from the message's RequestID string property
                            // and is passed along with the JMS message id.
                            long requestId = runWorker(new Class[] { long.class, String.class },
                                    new Object[] { Long.valueOf(message.getStringProperty("RequestID")), message.getJMSMessageID() });
                            // Ends the request: no longer in progress, and successful only when
                            // the worker left no error code.
                            sql("UPDATE request SET in_progress_b = 'N', success_flag_b = CASEWHEN(error_code IS NULL, 'Y', 'N')"
                                    + " WHERE request_id = " + requestId);
                        } catch (Exception ex) {
                            // A failure is rethrown unchecked because onMessage declares no
                            // checked exceptions.
                            throw new RuntimeException(ex);
                        }
                    }
                });
        // A JMS connection delivers nothing to listeners until it is started.
        jms.start();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        jms.close();
    }

    @Test
    public void callsTheImplementingWorkflowAndGetsItsOutputs() throws Exception {
        long requestId = run("CallGreet", "Who", "Ann");

        // CallGreet passes Ann and Count 3, so the operation returns Hi Ann x3 into g and then
        // into Result.
        assertEquals("Hi Ann x3", outputs(requestId).get("Result"));
        // The operation's request is expected to be created right after the caller's, so its id is
        // one higher.
        assertTrue(log(requestId).contains("info Deployment request id for logical operation: " + (requestId + 1)));
        // Name boom makes the implementing workflow throw GreetError boom, and the caller fails
        // with that message nested inside its own.
        assertEquals("COPDEX044E wiErrorInEmbeddedLDO: COPDEX123E workflowThrownException: GreetError, boom",
                request(run("CallGreet", "Who", "boom")).getErrorMessage());
    }
}
