package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Special object representation of the DcmQuery. The main idea behind
 * the model is to split the relation of the objects, their upper base object 
 * relation and to create their 'context' that will be used later on to determine 
 * the tables and keys on which will perform separate queries. When the result 
 * arrives set is traversed and the final output assembled
 */

public class QueryDataModel {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * The elements in the Tree part of the DcmQuery
   */
  private List elements=null; 

  /**
   * The names of the attributes in the query
   */
  private String attribute=null;

  /**
   * Data structure that holds the where clauses for
   * the query
   */
  private HashMap whereClauses= new HashMap();

  /**
   * Creates a QueryDataModel instance
   */
  public QueryDataModel() {
    this.elements=new ArrayList(); 
    this.attribute=null;
    this.orderByAttribute=null;
  }

  /**
   * Method that returns from the elements of the query the last one
   * @return String with the last element of the query, e.g. for
   * dcmQuery:  /system[@id=5]/operatingSystem[@status_type= up] returns operatingSystem
   */
  public String getLastElement() {
    // Throws IndexOutOfBoundsException when no element has been added; the strategy checks in
    // QueryManager call this on every query, so a model needs at least one element.
    return (String) elements.get(elements.size() -1);

  }

  /**
   * Counts exact, case-sensitive matches. addElement stores names lowercased, so a mixed-case
   * argument never matches. Entries must be non-null, or equals is called on null.
   */
  public int getNrOfOccurrences(String elem) {
    int counter = 0;
    for(int i=0; i < elements.size(); i++) {
      String element = (String)elements.get(i);
      if(element.equals(elem))
	counter++;
    }
    return counter;
  }
  /**
   * Method that returns from the elements of the query the first one
   * @return String with the first element of the query, e.g. for
   * dcmQuery:  /system[@id=5]/operatingSystem[@status_type= up] returns system
   */
  public String getFirstElement() {
    return (String) elements.get(0);
  }

  /**
   * Method that adds the condition List to the HashMap
   * @param condition List - is the transformation of DcmQueryGrammarImpl.XPathValue
   * @exception QueryBuildingException - if there is no element to attach the condition to
   */
  public void addCondition(List condition) throws QueryBuildingException {
    // get the last element in the List elements
    ListIterator iterator=null;
    String value=null;
    // The iterator starts after the last element, so hasPrevious is false only for an empty list.
    // A condition that arrives before any element is rejected.
    iterator = elements.listIterator(elements.size());
    if (iterator.hasPrevious()) {
      value=(String) iterator.previous();
      // the condition is keyed by the 1-based position of the last element
      whereClauses.put(new Integer(elements.size()),condition);
    } else {
      // value is still null on this path, since there was no element to read.
      String[] params={QueryUtil.transformConditionToString(condition),value};
      throw new QueryBuildingException(DEErrorCode.COPDEX010EdcmqeCouldNotAddConditionToTable,params);
    }
  }
     /**
      * Method add an element in the tree in the query
      * @param element String
      */
  public void addElement(String element) {
    //check if contains any uppercased chars and convert to lower char case if true
    String lowerCaseElement=null;
    // A null element is added as null, not skipped.
    if (element!=null)
      lowerCaseElement=element.toLowerCase();
    elements.add(lowerCaseElement);
  }

  /**
   * Method that return the attribute value 
   * null if no attribute
   * @return String representing the attribute
   */
  public String getAttribute() {
    return attribute;
  }

  /**
   * Method that adds the attribute value
   * @param attribute String
   */
  public void setAttribute(String attribute) {
   this.attribute=attribute;
  }
     
    private String orderByAttribute=null;
  public String getOrderByAttribute() {
    return orderByAttribute;
  }
  public void setOrderByAttribute(String orderByAttribute) {
   this.orderByAttribute=orderByAttribute;
  }

  public  void printContent() {
  }

  /**
   * Method that returns the condition as a list if any exist
   * null if there are no conditions for this context
   * @param index int representing the 1-based position of the element
   * @return List The condition list or null if there is no condition
   */
  public List getConditionList(int index) {
    return (List) whereClauses.get(new Integer(index));
  }

  public String getConditionToString(int index) {
    return QueryUtil.transformConditionToString(getConditionList(index));
  }

  /**
   * method that returns all the tables elements
   * @return List with all the table elements
   */
  
  public List getElements() {
    return this.elements;
  }
  /**
   * method that keeps the first element and reverses the order of the others
   */
  public void sortElements() {
    // Example: [a, b, c, d] becomes [a, d, c, b]. Lists of one or two entries are left unchanged,
    // since reversing a single tail element has no effect. The whereClauses keys are not remapped,
    // so position N still returns the condition added for the N-th element in the original order.
    List sortedElements = null;
    if (elements.size() > 2) {
      sortedElements = new ArrayList();

      sortedElements.add(elements.get(0));
      for (int i = elements.size() - 1; i >= 1; i--) {
	sortedElements.add(elements.get(i));
      }
      elements = sortedElements;
    }
  }

  public String getDcmQuery() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < elements.size(); i++) {
      String element = (String)elements.get(i);
     sb.append("/");
     sb.append(element);

     String condition = getConditionToString(i + 1);
     if (condition != null) {
       sb.append("[@");
       sb.append(condition);
       sb.append("]");
     }
    }

    if (attribute != null) {
      sb.append("/@");
      sb.append(attribute);
    }

    if (orderByAttribute != null) {
      sb.append("[");
      sb.append("orderBy@");
      sb.append(orderByAttribute);
      sb.append("]");
    }

    return sb.toString();
  }

}
