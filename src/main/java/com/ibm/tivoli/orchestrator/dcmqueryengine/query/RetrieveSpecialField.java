/*
 * Implements RetrieveData without touching the database: selectData ignores both the model and the
 * connection.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import java.sql.Connection;
import java.util.Collection;

public class RetrieveSpecialField implements RetrieveData{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * This is the constructor.
   */
  public RetrieveSpecialField() {
    
  }

  /**
   * Special fields are not retrieved; always returns null.
   */
  public Collection selectData(QueryDataModel queryDataModel, Connection conn) throws XmlMappingException, QueryBuildingException, QueryExecutionException {
    // Callers get null rather than an empty collection, so they must check for null before
    // iterating.
    return null;
  }
}
