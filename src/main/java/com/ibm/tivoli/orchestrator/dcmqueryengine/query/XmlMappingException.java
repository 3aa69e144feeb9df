package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * The thrower chooses the error code here, unlike the fixed-code exceptions in this package.
 */
public class XmlMappingException extends DcmQueryEngineException{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * Constructs this object with the specified <code>ErrorCode</code> and message parameter.
   * @param errorCode code representing this exceptional condition
   * @param messageParameter the parameter of the error message
   */
  public XmlMappingException(ErrorCode errorCode, String messageParameter) {
    // Use this form when there is no underlying exception to chain.
    super(errorCode, messageParameter);
  }
  
  /**
   * Constructs this object with the specified <code>ErrorCode</code> and <code>Throwable</code> that caused this exception to occur.
   * @param errorCode code representing this exceptional condition
   * @param messageParameter the parameter of the error message
   * @param cause nested exception that caused this exception to occur.
   */
  public XmlMappingException(ErrorCode errorCode, String messageParameter, Throwable cause) {
    // Use this form when another exception caused the mapping failure, so that cause is passed on
    // with the code.
    super(errorCode, messageParameter, cause);
  }
}
