package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

/**
 * This class represents the DCM query. It contains/holds the query to be parsed.
 * 
 */
public class DcmQuery {

  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

  /**
   * Returned once the input is used up. A literal NUL inside the query reads the same, so the two
   * cannot be told apart.
   */
  final static char END_OF_QUERY = '\0';

  /**
   * help variables...
   */
  private String inputQuery = null;
  /**
   * Only ever advances, so one DcmQuery can be read through once. A null query throws
   * NullPointerException on the first read.
   */
  private int charIndex = 0;

  
  /**
   * Constructor.
   * 
   * @param inputQuery
   *            the query to be parsed by <code>Parser</code>.
   */
  public DcmQuery(String inputQuery) {
    this.inputQuery = inputQuery;
  }

  /**
   * Gets the current character from the query and advances to the next one, so subsequent
   * calls return the characters in order.
   * 
   * @return the current character in the query; END_OF_QUERY past its last character.
   */
  char getCurrentChar() {
    return charIndex < inputQuery.length() ? inputQuery.charAt(charIndex++) : END_OF_QUERY;
  }
}
