/*
 * Drives the deployment request and parameter DTOs directly over one read-write connection. A
 * request is inserted, and its two parameters are linked to its generated id, encrypted and
 * inserted. Everything is then read back by key, by workflow name, by request id plus name and by
 * in-progress flag, updated, and read again. Commits after each write phase make the rows visible
 * to the raw SQL check and to the later finders.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A deployment request and its parameters, an encrypted one among them, are
 * inserted, found and updated as the engine does it (parameters encrypted
 * before they are written, decrypted after they are read).
 */
public class DeploymentRequestDAOTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("deployment-request-dao-test");
    }

    @Test
    public void requestWithParametersIsInsertedFoundAndUpdated() throws Exception {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            DeploymentRequest request = new DeploymentRequest();
            request.setWorkflowName("Test.Deploy");
            request.setCreateDatetime(new Date());
            long requestId = dtos.getDeploymentRequestDto().insert(conn, request);
            DeploymentRequestParameter host = DeploymentRequestParameter.createInputParameter("host", "web1", false);
            DeploymentRequestParameter password = DeploymentRequestParameter.createInputOutputParameter("password", "s3cret", true);
            DeploymentRequestParameter[] params = { host, password };
            // Each parameter gets the request id before insert; that id is the key
            // findByDeploymentRequestIdAndName uses later. Encrypt runs before insert so the row
            // holds the stored form, and the generated id is kept for the findByPrimaryKey of the
            // password row.
            for (int i = 0; i < params.length; i++) {
                params[i].setDeploymentRequestId(requestId);
                params[i].encrypt();
                params[i].setId(dtos.getDeploymentRequestParameterDto().insert(conn, params[i]));
            }
            conn.commit();

            Statement stmt = conn.createStatement();
            // Reads the column directly, without the DTO or decrypt, so the assertion sees what
            // was stored for the parameter flagged as encrypted.
            ResultSet rset = stmt.executeQuery("SELECT value FROM request_context_variable WHERE name = 'password'");
            rset.next();
            assertFalse("s3cret".equals(rset.getString(1)));
            stmt.close();

            DeploymentRequest found = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, requestId);
            assertEquals("Test.Deploy", found.getWorkflowName());
            // Exactly one match is expected, which holds only while no other request in this
            // database uses the workflow name Test.Deploy; the same goes for the in-progress count
            // further down.
            assertEquals(1, dtos.getDeploymentRequestDto().findByWorkflowName(conn, "Test.Deploy").size());
            DeploymentRequestParameter foundPassword =
                dtos.getDeploymentRequestParameterDto().findByDeploymentRequestIdAndName(conn, requestId, "password");
            // The found row still holds the stored form; without decrypt its input value would not
            // equal s3cret.
            foundPassword.decrypt();
            assertEquals("s3cret", foundPassword.getInputValue());
            assertEquals("web1", dtos.getDeploymentRequestParameterDto().findByDeploymentRequestIdAndName(conn, requestId, "host").getInputValue());

            found.setAttempts(1);
            found.setInProgress(true);
            // The error info is given as an exception; the reread request is expected to expose it
            // as the ErrorCode constant's name plus a non-null detail.
            found.setErrorInfo((KanahaException) new KanahaSystemException(ErrorCode.COPCOM140EunexpectedKanahaException, "boom"));
            dtos.getDeploymentRequestDto().update(conn, found);
            foundPassword.setOutputValue("n3w");
            // The new output value is set in clear, and encrypt runs again before update, as it
            // did before insert.
            foundPassword.encrypt();
            dtos.getDeploymentRequestParameterDto().update(conn, foundPassword);
            conn.commit();

            DeploymentRequest updated = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, requestId);
            assertTrue(updated.isInProgress());
            assertEquals(1, updated.getAttempts());
            assertEquals("COPCOM140EunexpectedKanahaException", updated.getErrorCode());
            assertNotNull(updated.getErrorDetail());
            assertEquals(1, dtos.getDeploymentRequestDto().findByInProgress(conn, true).size());
            DeploymentRequestParameter updatedPassword =
                dtos.getDeploymentRequestParameterDto().findByPrimaryKey(conn, foundPassword.getId());
            updatedPassword.decrypt();
            assertEquals("n3w", updatedPassword.getOutputValue());
            // The input value written at insert must survive the update of the output value.
            assertEquals("s3cret", updatedPassword.getInputValue());
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
