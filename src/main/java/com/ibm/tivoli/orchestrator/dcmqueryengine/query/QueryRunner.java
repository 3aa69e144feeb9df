package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The class performs querying of the database
 */

public class QueryRunner {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * openConnection must be called before run; until then the connection is null.
   */
  public QueryRunner(String query, LinkedList parametersList) 
  {
    this.query=query;
    this.parametersList=parametersList;
  }

  private Connection con=null;
  private PreparedStatement pst=null;
  private ResultSet resultSet=null;
  private String query=null;
  private LinkedList parametersList=null;
  /**
   * Method runs the query and retreives the result in form of a 
   * ResultSet 
   */
  public ResultSet run() throws SQLException {
    // add the "where" params and execute the select query.
    pst=con.prepareStatement(query);
    bindParams();
    resultSet=pst.executeQuery();
    return resultSet;
  }

  /**
   * A null argument takes a read-write connection from ConnectionManager. Pass the same argument
   * to closeConnection so that only a connection taken here is released.
   */
  public void openConnection(Connection conn) {
    if(conn == null) {
      con = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
    } else {
      con = conn;
    }
  }

  public void closeConnection(Connection conn) {
    try {
      if (resultSet != null)
	resultSet.close();
      if (pst != null) {	
	pst.close();
      }
    } catch(SQLException e) {
      // The finally block still releases a connection taken here before this exception propagates.
      throw new ConnectionClosingException(e.getMessage(), e);
    } finally {
      // only close connections that were opened here
      if(conn == null) 
	ConnectionManager.closeConnection(con);
    }
  }

  /**
   * Method responsible for binding the param values to the 
   * ?(s) contained in the SQL query
   */
  private void bindParams() throws SQLException {
    // Values are bound as strings, in list order, to the ? placeholders. The list order must match
    // the placeholder order in the query.
    ListIterator iterator= parametersList.listIterator();
    String param=null;
    //the first param has index 1 as required from the API
    int position=1;
    while (iterator.hasNext()) {
      param=(String) iterator.next();
      pst.setString(position,param);
      position++;
    }
  }

  
}
