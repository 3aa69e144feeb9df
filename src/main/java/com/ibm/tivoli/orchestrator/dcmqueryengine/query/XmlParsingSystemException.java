package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * Just an exception that is being thrown when something went wrong with loading DCM classes out of XML documents.
 * 
 * This class is a simple extension of an <code>KanahaSystemException</code>.
 */
public class XmlParsingSystemException extends KanahaSystemException {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * The error code is always COPDEX067EdcmqeDcmObjectsXmlParsingFailed. This class derives from
   * KanahaSystemException, not DcmQueryEngineException.
   */
  public XmlParsingSystemException(String messageParameter, Throwable nestedException) {
    super(DEErrorCode.COPDEX067EdcmqeDcmObjectsXmlParsingFailed, messageParameter, nestedException);
  }

}
