/*
 * Exception for failures while a query runs. Its three constructors pass the error code, either
 * one message parameter or several, and a nested cause straight to DcmQueryEngineException.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * The base class of exceptions thrown during Query execution time
 */
public class QueryExecutionException extends DcmQueryEngineException {
  

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * RetrieveManagementIpAddress uses this form, with the SQLException message as the parameter and
   * the exception as the cause.
   */
  public QueryExecutionException(ErrorCode errorCode,
			    String messageParameter,
			    Throwable nested) 
  {
    super(errorCode, messageParameter, nested);
  }

  public QueryExecutionException(ErrorCode errorCode,
			    String[] messageParameters,
			    Throwable nested) 
  {
    super(errorCode, messageParameters, nested);
  }

  /**
   * RetrieveDeploymentPlan uses this form for XML parse and read failures.
   */
  public QueryExecutionException(ErrorCode errorCode,
			    Throwable cause) 
  {
    super(errorCode, cause);
  }
}
