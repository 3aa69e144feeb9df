package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.ASTTraverser;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.DcmQueryNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.SyntaxException;
import com.quasavio.kanaha.util.SAXEntityResolver;

import java.io.StringReader;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <code>QueryManager</code> is the class that enables dcmQueries to be 
 * build and resolved, i.e. data to be retrieved from the database and
 * bound to the xml structures
 */

public class QueryManager {

  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public QueryManager(DcmQueryNode node) {
  this.dcmQueryNode=node;
  }

  public QueryManager() {

  }

  /*
   * The dcmQueryNode that this instance of QueryManager is responsible to 
   * resolve
   */
  private DcmQueryNode dcmQueryNode;

  /**
   * The strategies are tested in a fixed order: property (by last element), deployment plan (by
   * first element), special attribute, then regular. A query that matches more than one check
   * takes the first. An empty model fails in getLastElement before any strategy runs.
   */
  public Collection resolveDcmQuery(Connection connection) throws 
    XmlMappingException, QueryBuildingException, QueryExecutionException {
    ASTTraverser builder = new ASTTraverser();
    builder.generate(getDcmQueryNode());
    QueryDataModel queryDataModel= builder.getQueryDataModel();

    DataRetrieval dataRetrieval = new DataRetrieval(queryDataModel);

   /* 
    * Choose the strategy that retrieves the data for the kind of query
    */
    if (isPropertyFieldCase(queryDataModel)) {
     strategy = RetrieveDataFactory.newPropertyFieldStrategy();
     dataRetrieval.setRetrieveDataStrategy(strategy);
     result = dataRetrieval.retrieveData(connection);
    } else if (isDeploymentFieldCase(queryDataModel)) {
      strategy = RetrieveDataFactory.newAppTopoStrategy();
      dataRetrieval.setRetrieveDataStrategy(strategy);
      result = dataRetrieval.retrieveData(connection);
    } else if (isSpecialFieldCase(queryDataModel)) {
      if (isManagementIpAddressFieldCase(queryDataModel)) {
	strategy = RetrieveDataFactory.newManagementIpAddressStrategy();
	dataRetrieval.setRetrieveDataStrategy(strategy);
	result = dataRetrieval.retrieveData(connection);
      } else {
	// managementIpAddress is the only special field with a strategy. Any other special attribute
	// ends here.
	throw new NoSuchSpecialFieldException(queryDataModel.getAttribute());
      }
    } else {
      strategy = RetrieveDataFactory.newRegularFieldStrategy();
      dataRetrieval.setRetrieveDataStrategy(strategy);
      result = dataRetrieval.retrieveData(connection);
    }

    if (queryDataModel.getOrderByAttribute() != null) {
      // Sorts by the natural order of the returned values, not by the order-by field itself. The
      // result must be a List of mutually Comparable values, or a ClassCastException is thrown.
      // The management IP strategy clears the order-by attribute on this model, so its result is
      // never sorted here.
      Collections.sort((List) result);
    }

    return result;
  }

  /**
   * output structure
   */
  private static String xmlHeader="<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE datacenter PUBLIC  \"-//Think Dynamics//DTD XML Import//EN\"  \"http://www.quasavio.com/dtd/xmlimport.dtd\" >";

  private static String header = "<datacenter><dcmQuery-xmlData>";

  private static String footer = "</dcmQuery-xmlData></datacenter>";

  /**
   * Each call to resolveDcmQuery overwrites these, so concurrent calls on one instance share them.
   */
  private Collection result=null;
  private RetrieveData strategy =null;

  /**
   * Method that builds the xml data needed to be returned to the function input
   * of the user. The top level of the structure is the dcm table where the operation 
   * was performed
   * @param xmlData is the String built DCM objects
   * @param variablesMap Map not used
   * @return String the internal xml structure
   */
  public String buildXml(String xmlData, Map variablesMap) {
    // xmlData is inserted as is, without escaping, and variablesMap is ignored.
    StringBuffer xmlDataBuffer=new StringBuffer();
    xmlDataBuffer.append(xmlHeader).append(header).append(xmlData).append(footer);
    return xmlDataBuffer.toString();
  }

  public String buildDeleteXml(Map variablesMap, String type, String id) {
    StringBuffer xmlDeleteDataBuffer = new StringBuffer();

    // id and type are written into double-quoted attributes without escaping. They must not
    // contain quotes, ampersands or angle brackets, or the document will not parse.
    xmlDeleteDataBuffer.
      append(xmlHeader).
      append(header).
      append("<delete").
      append(" id=\"").append(id).append("\"").
      append(" type=\"").append(type).append("\"").
      append(" />").append(footer);

    return xmlDeleteDataBuffer.toString();
  }

  private boolean isSpecialFieldCase(QueryDataModel queryDataModel) throws 
    XmlMappingException
  {
    String attribute = queryDataModel.getAttribute(); 
    if (attribute == null) {
      return false;
    }

    // Only reached with a non-null attribute, so isSpecialField always gets both arguments.
    String element = queryDataModel.getLastElement();
    if (DcmObjectsModel.getInstance().isSpecialField(element, attribute)) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isPropertyFieldCase(QueryDataModel dataModel) {
    if (QueryUtil.PROPERTY_FIELD_CASE.
	equalsIgnoreCase(dataModel.getLastElement())) 
      {
	return true;
      } 
    else {
      return false;
    }
  }
  /**
   * Method determines if the query is for a deployment plan
   * @param queryDataModel QueryDataModel for a query like /deploymentPlan[@id=5]//deploymentTasks[status=6]
   */
  private boolean isDeploymentFieldCase(QueryDataModel queryDataModel) {
    return queryDataModel.getFirstElement().equalsIgnoreCase(QueryUtil.DEPLOYMENT_PLAN);
  }
  /**
   * Method determines if the query is for a management IPadddress e.g./system[@id=5]/@managementIpAddress
   * @param queryDataModel QueryDataModel for a query like 
   */
  private boolean isManagementIpAddressFieldCase(QueryDataModel queryDataModel) {
    // Only called after isSpecialFieldCase returned true, which guarantees a non-null attribute.
    return queryDataModel.getAttribute().equalsIgnoreCase(QueryUtil.MANAGEMENT_IP_ADDRESS);
  }

  /**
   * Method that returns the dcmQueryNode
   */
  public DcmQueryNode getDcmQueryNode() {
    return this.dcmQueryNode;
  }

  /**
   * Method that resolves all the variables used in the querie's xml definition
   * and replaces them with their resolved counterparts
   * @param xmlData String
   * @param variablesMap Map
   */
  public Element resolveXmlVariables(String xmlData, Map variablesMap) throws 
    SyntaxException, 
    JDOMException 
  {
    SAXBuilder builder = new SAXBuilder();
    // Make SAXBuilder expand entities so that entities in the
    // xmlData are expanded/added to the XML Document
    builder.setExpandEntities(true);
    // Validate the XML Document
    builder.setValidation(true);
    // Add support for specifying DTDs in XML Documents
    builder.setEntityResolver(new SAXEntityResolver());
    // Do not pull in content of external general entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);

    // Variables are substituted in the raw text before parsing, so their values become part of the
    // markup and are validated with it.
    if (variablesMap != null) {
      xmlData = bindVariables(xmlData, variablesMap);
    }

    StringReader xmlDataReader = new StringReader(xmlData);
    Element root = null;
    try {
      root = builder.build(xmlDataReader).getRootElement();
    } catch (java.io.IOException e) {
      // a StringReader does not fail; the DTD is a classpath resource
      throw new JDOMException(e.getMessage(), e);
    }
    // extract the real xml part
    Element elem = root.getChild("dcmQuery-xmlData");
    // Returns the first child of dcmQuery-xmlData. If that element is absent, getChild returns
    // null and this line throws; if it has no children, get(0) throws.
    return (Element) elem.getChildren().get(0);

  }

  /**
   * Example: {id=5} turns "$id" into "5" but leaves "$idx" and "$id-2" alone. Values are cast to
   * String, and a null value becomes the text "null". Map iteration order is unspecified, so a
   * value that itself contains "$other" may or may not be replaced afterwards.
   */
  private String bindVariables(String xmlData, Map variablesMap) throws SyntaxException {
    //extract the parameters keys from substitution
    // the collection holds only String objects
    Set set=variablesMap.keySet();
    for (Iterator i = set.iterator(); i.hasNext();) {
      String variableName=(String) i.next();
      String variableValue=(String) variablesMap.get(variableName);
      String toReplace=new StringBuffer().append("$").append(variableName).toString();
      int startIndex = xmlData.indexOf(toReplace);
      if (startIndex != -1) {
	// replace every "$name" that no further name character follows (so not "$nameX") with the value
	xmlData=xmlData.replaceAll(Pattern.quote(toReplace) + "(?![\\w-])",Matcher.quoteReplacement(String.valueOf(variableValue)));
      }
    }
    return xmlData;
  }
}
