package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * Just an exception that is being thrown when an <code>InputStream</code> can not be closed.
 * 
 * This class is a simple extension of an <code>KanahaSystemException</code>.
 *
 */
public class StreamClosingException extends KanahaSystemException {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * Creates a <code>StreamClosingException</code> out of an error message parameter and the exception that caused it.
   * @param messageParameter the parameter of an error message or null if no parameter is available.
   * @param nestedException the exception that caused this exception to occur.
   */
  public StreamClosingException(String messageParameter, Throwable nestedException) {
    // Every instance carries COPDEX066EdcmqeCouldNotCloseInputStream; only the message parameter
    // and the cause vary.
    super(DEErrorCode.COPDEX066EdcmqeCouldNotCloseInputStream, messageParameter, nestedException);
  }
}
