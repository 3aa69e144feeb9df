package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;

/**
 * Just an exception that is being thrown when something went wrong with parsing XML.
 * 
 * This class is a simple extension of a <code>DcmQueryEngineException</code>.
 */
public class XmlParsingException extends DcmQueryEngineException {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * The error code is always COPDEX063EdcmqeXmlParsingFailed; callers supply only the message
   * parameter and the nested exception.
   */
  public XmlParsingException(String messageParameter, Throwable nestedException) {
    super(DEErrorCode.COPDEX063EdcmqeXmlParsingFailed, messageParameter, nestedException);
  }

}
