package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Utility class that provides some helper methods an also
 * collects the common constants
 */
public class QueryUtil {
  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  // strategies that are applied
  public static final String MANAGEMENT_IP_ADDRESS = "managementIpAddress";

  public static final String DEPLOYMENT_PLAN = "deploymentPlan";

  public static final String PROPERTY_FIELD_CASE = 
    "property";

  public static final String MXN_STATUS = "mXm";

  public static final String ASSOCIATION_STATUS = "association";

  public static final String NULL_VALUE = "<null>";

   /**
   * Allow to have system_id for later modification
   */
  public static final String SYSTEM_FIELD = "SYSTEM_ID";
  /**
   * Allow to have managed system id for later modification
   */
  public static final String MANAGED_SYSTEM_FIELD = "MANAGED_SYSTEM_ID";

  public static final String PROTOCOL_END_POINT = "PROTOCOL_END_POINT";

  /**
   * Method that resolves the values from the given condition. The condition 
   * string must be in the following format systemId=3
   * @param condition String the actual condition from the DcmQuery e.g.    systemId=3
   * @return String with the right part of the equals sign '='
   * @exception QueryBuildingException thrown if the condition is null or there is no '=' in it
   */
  public static String resolveValue(String condition) throws QueryBuildingException {
    // Splits at the first '='. Example: " systemId = 3 " gives "3", and "a=b=c" gives "b=c".
    if (condition==null) {
      
      throw new QueryBuildingException(DEErrorCode.COPDEX019EdcmqeInvalidCondition,condition);
    } 
    if (condition.indexOf("=")==-1) {
      
      throw  new QueryBuildingException(DEErrorCode.COPDEX009EdcmqeConditionIsMissingEqualSign,condition);
    }
    return condition.substring(condition.indexOf("=")+1,condition.length()).trim();
  }


  /**
   * Method that resolves the attribute from the given condition. The condition 
   * string must be in the following format systemId=3
   * @param condition String the actual condition from the DcmQuery e.g.    systemId=3
   * @return String with the left part of the equals sign '='
   * @exception QueryBuildingException thrown if the condition is null or there is no '=' in it
   */
  public static String resolveAttribute(String condition) throws QueryBuildingException {
    
    if (condition==null) {
     
      throw new QueryBuildingException(DEErrorCode.COPDEX019EdcmqeInvalidCondition,condition);
    } 
    if (condition.indexOf("=")==-1) {
      throw new QueryBuildingException(DEErrorCode.COPDEX009EdcmqeConditionIsMissingEqualSign,condition);
    }
    // Splits at the first '='. Example: "a=b=c" gives "a", and " systemId =3" gives "systemId".
    return condition.substring(0,condition.indexOf("=")).trim();
  }

  /**
   * Method that resolves the variables to the elements in the xml definition
   * @param key String - the id of the real variable
   * @param variablesMap HashMap - the hashmap of the real xml elements
   * @return String - element from the variables
   * @exception QueryBuildingException - if the resolution was not possible 
   */
  public static String resolveVariable(String key, HashMap variablesMap) throws QueryBuildingException {
    // A missing key and a key mapped to null are both reported as unresolved.
    String variable=(String) variablesMap.get(key);
    if (variable==null) {
      
      throw new QueryBuildingException(DEErrorCode.COPDEX014EdcmqeCouldNotResolveVariable,key);
    }
    return variable;
  }

    /**
    * Method filters the duplicates from the local collection of 
    * retrieved values
    * @param values Collection the collection of values (may contain duplicates)
    * @return Collection  the collection without duplicates
    */
  public static Collection getUniqueValues(Collection values) {

    // The argument must be an ArrayList, or the cast throws. Values are compared with equals, and
    // the first occurrence keeps its position. contains makes this quadratic in the list size.
    ArrayList listValues = (ArrayList)values; 
    ArrayList newList = new ArrayList();    
    ListIterator iterator = listValues.listIterator();
    while(iterator.hasNext()) {
      Object value = iterator.next(); 
      if(!newList.contains(value)) {
	newList.add(value);
      }
    }
    return newList;
  }
  
  /**
   * Method that transformes ti the following string 
   * attributeName = attributeValue
   * @param elems List - elements to be transformed
   * @return String with a representation of the condition list
   * null if the list is null
   */
  public static String transformConditionToString(List elems) {
    // Items are joined with no separator. Example: ["id", "=", "5"] gives "id=5". Every item must
    // be non-null.
    if (elems==null)
      return null;
    StringBuffer condition=new StringBuffer();
    ListIterator iterator=elems.listIterator();
    while (iterator.hasNext()) {
      Object value=iterator.next();
      condition=condition.append(value.toString());
    }
    return condition.toString();
  }
}
