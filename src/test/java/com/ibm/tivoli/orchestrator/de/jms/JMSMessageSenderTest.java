/*
 * Makes a private-deploy result fail to publish and then shows it sent exactly once later. The
 * provider URL points at a free local port with nothing listening, so publishing throws; then an
 * ActiveMQ broker is started on that port and sendUnsentMessages is called twice while a consumer
 * listens on the output topic.
 */
package com.ibm.tivoli.orchestrator.de.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.de.DeploymentException;

import java.net.ServerSocket;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * A result that cannot be published (no broker) is kept and sent by sendUnsentMessages
 * once the broker is there, and only once.
 */
public class JMSMessageSenderTest {

    @Test(timeout = 60000)
    public void resendsUnsentResultWhenBrokerIsBack() throws Exception {
        // Binding port 0 and closing the socket yields a port that was free a moment ago, so the
        // first publish finds no broker there.
        ServerSocket socket = new ServerSocket(0);
        String url = "tcp://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        String previousUrl = System.setProperty(Context.PROVIDER_URL, url);
        try {
            try {
                // The arguments 7 and "ID:request-7" come back later as the message's
                // OriginalRequestID "7".
                JMSMessageSender.publishPrivateDeployResult(7, "ID:request-7", null);
                fail("published without a broker");
            } catch (DeploymentException expected) {
                assertEquals("COPDEX002EcannotUseJMSDestination", expected.getErrorCode().getName());
            }

            BrokerService broker = new BrokerService();
            broker.setPersistent(false);
            broker.setUseJmx(false);
            broker.addConnector(url);
            broker.start();
            Connection connection = new ActiveMQConnectionFactory(url).createConnection();
            try {
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                // The consumer exists and the connection is started before resending, since a
                // non-durable topic subscriber only gets messages published after it exists.
                MessageConsumer consumer = session.createConsumer(session.createTopic("DE_OUTPUT_TOPIC_HIGH_LEVEL"));
                connection.start();

                JMSMessageSender.sendUnsentMessages();
                Message message = consumer.receive(10000);
                assertEquals("PRIVATE DEPLOY RESULT", message.getStringProperty("MessageType"));
                assertEquals("7", message.getStringProperty("OriginalRequestID"));

                JMSMessageSender.sendUnsentMessages();
                // The second call must send nothing: receive(500) returning null shows the held
                // result was dropped after the first send.
                assertNull(consumer.receive(500));
            } finally {
                connection.close();
                broker.stop();
            }
        } finally {
            // Restores the provider URL even when an assertion fails, so later tests get their own
            // broker setting.
            WorkflowTestBase.restore(Context.PROVIDER_URL, previousUrl);
        }
    }
}
