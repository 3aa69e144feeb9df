/*
 * Looks up a single value in the properties table for a query model of exactly two elements,
 * matched by component id, object id and a key pattern. selectData checks the model, resolves the
 * id and component from its conditions, and runs a parameterized query through QueryRunner on the
 * caller's connection. getProperty reads only the first row. When the model names no attribute,
 * the resolved id is returned alone and no query runs.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class RetrievePropertyField implements RetrieveData{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  private static final int DEFAULT_COMPONENT = 0;
  
  private final static String sqlQuery = "SELECT value FROM properties WHERE component_id = ? AND id = ? AND key LIKE ?";
  
  public RetrievePropertyField() {
    
  }

  /**
   * Retrieves data from the properties table.
   */
  public Collection selectData(QueryDataModel queryDataModel, Connection conn) throws XmlMappingException, QueryBuildingException, QueryExecutionException {
    
    // Any other element count is rejected before any SQL is built, and the exception carries the
    // query text.
    if(queryDataModel.getElements().size() != 2)
      throw new QueryBuildingException(DEErrorCode.COPDEX096EInvalidPropertyRetrievalQuery, queryDataModel.getDcmQuery());

    ArrayList result = new ArrayList();
    String key = queryDataModel.getAttribute();
    // Stays "-1" when condition 1 is absent.
    String id = "-1";
    
    if(queryDataModel.getConditionToString(1) != null)
      id = QueryUtil.resolveValue(queryDataModel.getConditionToString(1));
    
    // With no key there is nothing to look up, so the result is a one-item list holding the id.
    if(key == null) {
      result.add(id);
      return result;
    }
      
    // The size was checked to be 2, so this reads condition 2; when it is absent the component
    // becomes "0".
    String componentCondition = queryDataModel.getConditionToString(queryDataModel.getElements().size());
    String componentId = null;
    if(componentCondition == null)
      componentId = new Integer(DEFAULT_COMPONENT).toString();
    else 
      componentId = QueryUtil.resolveValue(componentCondition);
    
    // The order must match the three placeholders: component_id, id, then key, which goes to LIKE
    // so wildcards in it still match.
    LinkedList parametersList = new LinkedList();
    parametersList.add(componentId);
    parametersList.add(id);
    parametersList.add(key);
    
    QueryRunner runner = new QueryRunner(sqlQuery, parametersList);
    runner.openConnection(conn);
    ResultSet resultSet = null;
    
    try {
      resultSet = runner.run();
      String property = getProperty(resultSet);
      if (property != null) {
        result.add(0, property);
      }
    } catch (SQLException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem, e.getMessage(), e);
    } finally 
    {
      // Runs on success and on a SQL failure alike.
      runner.closeConnection(conn);
    }
    return result;
  }
  
  private String getProperty(ResultSet resultSet) throws QueryExecutionException {
    try {
      // No rows gives null, which leaves the result list empty.
      if (resultSet.next() == false) //Only the first row is used.
        return null;
      return resultSet.getString(1);
    } catch (SQLException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem, e.getMessage(), e);
    }
  }
}
