package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import java.sql.Connection;
import java.util.Collection;

/**
 * Interface defining methods that guarantee composable
 * extension of code for interaction with the database
 */

public interface RetrieveData {
  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * QueryManager passes its connection through unchanged. It may be null, and QueryRunner then
   * opens and closes its own connection.
   */
  public Collection selectData(QueryDataModel queryDataModel, 
			       Connection connection) throws 
    XmlMappingException, 
    QueryBuildingException, 
    QueryExecutionException;
}
