/*
 * Writes one workflow, one request for it and two execution log lines through the DTOs, the first
 * with a detail, and commits. It then exports two workflow names over the same connection and
 * walks the XML tree returned. Only the known workflow appears, with its request, both log lines
 * and the single detail.
 */
package com.ibm.tivoli.orchestrator.de.workflowlogexport;

import static org.junit.Assert.assertEquals;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The export of a workflow gives its requests, each with its execution log lines
 * and their details, under the workflow-execution-history root; an unknown
 * workflow name is left out.
 */
public class ExportWorkflowLogTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("workflow-log-export-test");
    }

    @Test
    public void requestLogsAndDetailsAreExported() throws Exception {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            // insert returns the new row's id, compared later with the workflow element's id
            // attribute.
            long workflowId = dtos.getWorkflowDto().insert(conn, new Workflow("Test.Export", null, null));
            DeploymentRequest request = new DeploymentRequest();
            request.setWorkflowName("Test.Export");
            request.setCreateDatetime(new Date());
            // The request's id, from insert, ties both log lines to it and is compared with the
            // deployment-request id attribute.
            long requestId = dtos.getDeploymentRequestDto().insert(conn, request);
            // Arguments 1 and 0 come back as position "1" on the first element, and the second
            // line's 2 and 1 as call-stack-level "1", so the second argument maps to position and
            // the third to call-stack-level.
            long startId = dtos.getWorkflowExecutionLogDto().insert(conn, new WorkflowExecutionLog(requestId, 1, 0,
                "Start workflow 'Test.Export'", "Test.Export", WorkflowExecutionLog.INFO_LOG_LEVEL, WorkflowExecutionLog.WORKFLOW_START_RECORD_TYPE));
            WorkflowExecutionLogDetail detail = new WorkflowExecutionLogDetail("host", "web1", false);
            // The detail is linked to the start line through the id that insert returned.
            detail.setLogId(startId);
            dtos.getWorkflowExecutionLogDetailDto().insert(conn, detail);
            dtos.getWorkflowExecutionLogDto().insert(conn, new WorkflowExecutionLog(requestId, 2, 1,
                "deployed", "Test.Export", WorkflowExecutionLog.INFO_LOG_LEVEL, null));
            conn.commit();

            // export fills and returns the given root; "No.Such.Workflow" has no row and yields no
            // element, which the size of 1 below checks.
            Element root = new ExportWorkflowLog(dtos, conn).export(new Element("workflow-execution-history"),
                new String[] { "Test.Export", "No.Such.Workflow" });

            List workflows = root.getChildren("workflow");
            assertEquals(1, workflows.size());
            Element workflow = (Element) workflows.get(0);
            assertEquals(String.valueOf(workflowId), workflow.getAttributeValue("id"));
            assertEquals("Test.Export", workflow.getAttributeValue("name"));
            Element req = workflow.getChild("deployment-request");
            assertEquals(String.valueOf(requestId), req.getAttributeValue("id"));
            List logs = req.getChildren("execution-log");
            assertEquals(2, logs.size());
            Element start = (Element) logs.get(0);
            assertEquals("Start workflow 'Test.Export'", start.getAttributeValue("log-text"));
            assertEquals("1", start.getAttributeValue("position"));
            Element startDetail = start.getChild("log-details");
            assertEquals("host", startDetail.getAttributeValue("name"));
            // The detail's name becomes the name attribute and its value the element's text.
            assertEquals("web1", startDetail.getText());
            Element second = (Element) logs.get(1);
            assertEquals("deployed", second.getAttributeValue("log-text"));
            assertEquals("1", second.getAttributeValue("call-stack-level"));
            // The second line was given no detail, so it has no log-details element.
            assertEquals(0, second.getChildren("log-details").size());
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
