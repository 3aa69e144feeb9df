/*
 * Reads every value a query model selects. SelectBuilder turns the model into SQL and an ordered
 * parameter list, QueryRunner runs them on the caller's connection, and the first column of each
 * row is collected as a string in row order.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class RetrieveRegularField implements RetrieveData{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * This is the constructor.
   */
  public RetrieveRegularField() {
    
  }

  /**
   * Retrieves regular field
   */
  public Collection selectData(QueryDataModel queryDataModel, Connection conn) throws XmlMappingException, QueryBuildingException, QueryExecutionException {
    
    SelectBuilder queryBuilder = new SelectBuilder();
    String sqlQuery = queryBuilder.build(queryDataModel);
    // Taken from the same builder after build, so the parameters line up with that SQL.
    LinkedList parametersList = queryBuilder.getOrderedParameterList();
    ArrayList result = new ArrayList();

    int position = 0;
    QueryRunner runner = new QueryRunner(sqlQuery, parametersList);
    runner.openConnection(conn);
    
    try {
      ResultSet resultSet = runner.run();
      // No rows gives an empty list, not null.
      while (resultSet.next()) {
        result.add(position++, resultSet.getString(1));
      }
      return result;
    } catch (SQLException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem, e.getMessage(), e);
    } finally 
    {
      // Runs even on the normal return from inside the try.
      runner.closeConnection(conn);
    }
  }
}
