/*
 * Static methods that each build a new strategy object. QueryManager picks one by query kind, sets
 * it on DataRetrieval and calls retrieveData.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

/**
 * Factory class for Strategy implementation
 */
public class RetrieveDataFactory {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static RetrieveSpecialField newManagementIpAddressStrategy() {
    return new RetrieveManagementIpAddress();
  }

  /**
   * QueryManager uses this strategy when the query's first element is deploymentPlan, whatever the
   * attribute.
   */
  public static RetrieveSpecialField newAppTopoStrategy() {
    return new RetrieveDeploymentPlan();
  } 

  public static RetrievePropertyField newPropertyFieldStrategy() {
    return new RetrievePropertyField();
  }

  public static RetrieveRegularField newRegularFieldStrategy() {
    return new RetrieveRegularField();
  }
}
