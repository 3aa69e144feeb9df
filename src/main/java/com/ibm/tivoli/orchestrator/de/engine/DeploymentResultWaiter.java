package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Waits for a deployment request by polling the database: a fresh connection each time, one second
 * apart.
 */
public class DeploymentResultWaiter {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  
    private static TIOLogger log = TIOLogger.getTIOLogger(DeploymentResultWaiter.class);

    private DTOFactory dtos = new DTOFactoryImpl();

    /**
     * Milliseconds between polls. The query time adds to it, so the real period is a bit longer.
     */
    private static final long DB_POLLING_INTERVAL = 1000;

    /**
     * Any timeout of zero or less waits forever, not just this value.
     */
    public static final int TIMEOUT_NEVER = -1;

    public DeploymentResultWaiter() {}

    /**
     * Polls the database until the given request has finished, without a timeout.
     * @param requestId
     * @throws TimeoutException
     */
    public void waitForRequestResult(int requestId) throws TimeoutException {
      waitForRequestResult(requestId, TIMEOUT_NEVER);
    }

      
    
    /**
     * A missing row becomes NoSuchDeploymentRequestIdException. The SQLException handler in the
     * wait loop does not catch it, so it ends the wait.
     */
    private DeploymentRequest getDeploymentRequest(Connection conn, long deploymentRequestId) throws SQLException, NoSuchDeploymentRequestIdException {
        DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, deploymentRequestId);
        if (request == null) {
          throw new NoSuchDeploymentRequestIdException(deploymentRequestId);
        }
        return request;
    }

    /**
     * Polls the database until the given request has finished.
     * Throws an exception in case of timeout, or when the waiting thread is interrupted.
     * @param requestId
     * @param timeoutInSeconds if less than or equal to zero, the timeout is ignored
     * @throws TimeoutException
     */
    public void waitForRequestResult(int requestId, int timeoutInSeconds) throws TimeoutException {
      log.debug("Waiting for request id=" + requestId);
      long startTime = System.currentTimeMillis();
      while (true) {
            Connection conn = getConnection();
            try {
                DeploymentRequest request = getDeploymentRequest(conn, requestId);
                // A request counts as finished only if it is not in progress and has at least one
                // attempt. So a request not yet picked up (attempts 0) keeps the loop going.
                if (!request.isInProgress() && request.getAttempts() > 0) {
                  if (log.isDebugEnabled()) {
                    long timeFromStart = System.currentTimeMillis() - startTime;
                    log.debug("DeploymentRequest id=" + requestId + " finished (DB check) in " + timeFromStart + " milliseconds.");
                  }
                  return;
                }
            } catch(SQLException ex) {
              // A database error does not end the wait. The loop polls again, and the timeout
              // still applies.
              log.debug("Ignored exception: ", ex);
            } 
            finally {
                closeConnection(conn);
            }

            // check for timeout
            if (timeoutInSeconds > 0) {
              long timeFromStart = System.currentTimeMillis() - startTime;
              // The product is an int, so it stays exact only up to 2147483 seconds. Example: a
              // timeout of 30 means 30000 ms. With one-second polls it ends about 30 to 31 s in,
              // with the elapsed seconds, e.g. 30.4.
              if (timeFromStart >= timeoutInSeconds * 1000) {
                log.debug("DeploymentRequest id=" + requestId + " timed out in " + timeFromStart + " milliseconds.");
                throw new TimeoutException(timeFromStart/1000d);
              }
            }
            
            // wait before polling again
            try {
              Thread.sleep(DB_POLLING_INTERVAL);
            } catch (InterruptedException ex) {
              // the wait is cancelled: the thread stays interrupted and the wait ends as a timeout
              Thread.currentThread().interrupt();
              throw new TimeoutException((System.currentTimeMillis() - startTime)/1000d);
            }
      }
    }

    /**
     * Returns a connection with the read/write flag.
     * @return a read/write connection
     */
    private Connection getConnection() {
        return ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    }

    /**
     * Close the connection
     * @param connection
     */
    private void closeConnection(Connection connection) {
        // A null connection is skipped, so the finally block in the loop never passes null on.
        if (connection == null) {
            return;
        }
        ConnectionManager.closeConnection(connection);
    }

    /**
     * Does nothing.
     */
    public void start() {
    }
    
    /**
     * Does nothing.
     */
    public synchronized void close() {
    }
    
}
