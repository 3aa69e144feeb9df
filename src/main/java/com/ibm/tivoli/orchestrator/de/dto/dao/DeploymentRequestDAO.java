package com.ibm.tivoli.orchestrator.de.dto.dao;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

/**
 * DeploymentRequest DTO factory - interface.
 * 
 */
public interface DeploymentRequestDAO {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Inserts the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to insert.
   * @return database id of the inserted object.
   * @throws SQLException in case of a database error.
   */
  long insert(Connection conn, DeploymentRequest dto) throws SQLException;

  /**
   * Updates the DTO into the database.
   * 
   * @param conn database connection.
   * @param dto DTO to update.
   * @throws SQLException in case of a database error.
   */
  void update(Connection conn, DeploymentRequest dto) throws SQLException;

  /**
   * Deletes the DTO from the database.
   * 
   * @param conn database connection.
   * @param id DTO id.
   * @throws SQLException in case of a database error.
   */
  void delete(Connection conn, long id) throws SQLException;

  /**
   * Finds a DTO using its primary key.
   * 
   * @param conn database connection.
   * @param id DTO id.
   * @return the DTO object or null if not found.
   * @throws SQLException in case of a database error.
   */
  DeploymentRequest findByPrimaryKey(Connection conn, long id)
      throws SQLException;

  /**
   * Finds all requests for a given workflow.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowName(Connection conn, String workflowName)
      throws SQLException;

  /**
   * Finds all requests for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByPeriod(Connection conn, Date startPeriod, Date endPeriod)
      throws SQLException;

  /**
   * Finds all requests for a given workflow name for a given period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndPeriod(Connection conn, String workflowName,
      Date startPeriod, Date endPeriod) throws SQLException;

  /**
   * Finds all requests that were successfully deployed for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findBySuccessAndPeriod(Connection conn, Date startPeriod,
      Date endPeriod) throws SQLException;

  /**
   * Finds all requests that were not deployed for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByFailedAndPeriod(Connection conn, Date startPeriod,
      Date endPeriod) throws SQLException;

  /**
   * Finds all requests that were created for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByCreatedAndPeriod(Connection conn, Date startPeriod,
      Date endPeriod) throws SQLException;

  /**
   * Finds all requests that are in progress or not.
   * 
   * @param conn database connection.
   * @param inProcess true to get deployment requests in progress.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByInProgress(Connection conn, boolean inProcess)
      throws SQLException;

  /**
   * Finds all requests that are in progress for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByInprogressAndPeriod(Connection conn, Date startPeriod,
      Date endPeriod) throws SQLException;

  /**
   * Finds all requests that have been cancelled for a given period.
   * 
   * @param conn database connection.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByCancelledAndPeriod(Connection conn, Date startPeriod,
      Date endPeriod) throws SQLException;

  /**
   * Finds all requests that were successfully deployed for a given workflow
   * during a period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndSuccessAndPeriod(Connection conn,
      String workflowName, Date startPeriod, Date endPeriod)
      throws SQLException;

  /**
   * Finds all requests that were not deployed for a given workflow during a
   * period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndFailedAndPeriod(Connection conn,
      String workflowName, Date startPeriod, Date endPeriod)
      throws SQLException;

  /**
   * Finds all requests that were created for a given workflow during a period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndCreatedAndPeriod(Connection conn,
      String workflowName, Date startPeriod, Date endPeriod)
      throws SQLException;

  /**
   * Finds all requests that are in progress for a given workflow during a
   * period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndInprogressAndPeriod(Connection conn,
      String workflowName, Date startPeriod, Date endPeriod)
      throws SQLException;

  /**
   * Finds all requests that have been cancelled for a given workflow during a
   * period.
   * 
   * @param conn database connection.
   * @param workflowName Name of the workflow.
   * @param startPeriod Start of the period.
   * @param endPeriod End of the period.
   * @return the collection of objects or null if none found.
   * @throws SQLException in case of a database error.
   */
  Collection findByWorkflowAndCancelledAndPeriod(Connection conn,
      String workflowName, Date startPeriod, Date endPeriod)
      throws SQLException;
}
