/*
 * Resolves a system's management IP address in two steps. First, SelectBuilder turns the query
 * model into SQL with ordered parameters, and QueryRunner runs it to read a system id. Then the
 * deployment engine use case is asked for that system's management IP address. The result list
 * holds either that address or nothing.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Class responsible for fetching the management IP address fucntion
 */

public class RetrieveManagementIpAddress extends RetrieveSpecialField {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public Collection selectData(QueryDataModel queryDataModel, 
			       Connection connection) 
    throws XmlMappingException, 
    QueryBuildingException, 
    QueryExecutionException {
    // Both fields are cleared on the shared model before SelectBuilder reads it, so the caller's
    // model has no attribute or order-by afterwards.
    queryDataModel.setAttribute(null);
    queryDataModel.setOrderByAttribute(null);

    //build the sql query that selects the system id

    SelectBuilder queryBuilder = new SelectBuilder();
    String sqlQuery = queryBuilder.build(queryDataModel);
    LinkedList parametersList = queryBuilder.getOrderedParameterList();

    QueryRunner runner = new QueryRunner(sqlQuery,parametersList);
    runner.openConnection(connection);
    ResultSet resultSet = null;
    String systemId = null;
    try {
      resultSet = runner.run();

      systemId = getSystemId(resultSet);
    } catch (SQLException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem,e.getMessage(),e);
    } finally {
      // Runs even when run() throws. With a caller-supplied connection, only the result set and
      // statement are closed; otherwise the connection opened by openConnection is closed too.
      runner.closeConnection(connection);
    }
    //now get the managementIPAddress
    ArrayList result = new ArrayList();
    // No matching row gives an empty list, not null.
    if (systemId == null) {
      return result;
    } else {
      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      String managementIpAddress = dcm.findManagementIpaddress(Integer.parseInt(systemId));
     
      if (managementIpAddress!=null) {
	result.add(0, managementIpAddress);
      }
      return result;
    }
  }

  /**
   * Reads only the first column of the first row and ignores any later rows. For example, an int
   * value of 42 gives "42", which is parsed back into 42 above. A read failure is reported as a
   * missing integer id.
   */
  private String getSystemId(ResultSet resultSet) throws QueryBuildingException {
    try {
      if (resultSet.next()) {
	int value = resultSet.getInt(1);
	return new Integer(value).toString();
      } else {
	return null;
      }
    } catch(SQLException e) {
      throw new  QueryBuildingException(DEErrorCode.COPDEX022EdcmqeNoIntegerId);
    }
  }
}
