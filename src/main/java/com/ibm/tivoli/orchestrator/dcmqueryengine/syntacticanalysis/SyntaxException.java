package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Just an exception that is being thrown when a DCM query can not be parsed.
 * 
 * This class is a simple extension of a <code>DcmQueryEngineException</code>.
 */
public class SyntaxException extends DcmQueryEngineException {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * For errors whose message takes no parameter.
   */
  public SyntaxException(ErrorCode errorCode) {
    super(errorCode);
  }

  public SyntaxException(ErrorCode errorCode, String messageParameter) {
    super(errorCode, messageParameter);
  }

  /**
   * The parser passes two entries: the expected token and the query text up to the offending
   * token.
   */
  public SyntaxException(ErrorCode errorCode, String[] messageParameters) {
    super(errorCode, messageParameters);
  }
}
