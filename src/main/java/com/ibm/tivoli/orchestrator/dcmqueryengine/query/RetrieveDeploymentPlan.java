package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Class that retrieves from the DE a deplyment Plan.
 * This plan is returned as a String. Then it is parsed
 * as a xml String.
 * Then the required field within the xml is retrieved
 * based on the Accessor.
 */
public class RetrieveDeploymentPlan extends RetrieveSpecialField {
  
  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public Collection selectData(QueryDataModel queryDataModel, 
			       Connection connection) 
    throws XmlMappingException, 
    QueryBuildingException, QueryExecutionException {
    //accessor is the attribute of the query
    String attribute = queryDataModel.getAttribute();
    // The first element must carry a numeric condition. Example: "id=5" gives "5". With no
    // condition, whereClause is null and substring throws; a non-numeric value makes
    // Integer.valueOf throw NumberFormatException.
    String whereClause = queryDataModel.getConditionToString(1);
    //condition is /deploymentPlan[@id=5] so id must be extracted
    String idFieldValue = whereClause.substring
      (whereClause.indexOf("=")+1,whereClause.length()).trim();
    
    DeploymentEngineUC uc = UCFactory.newDeploymentEngineUC();
    String dpXml = uc.findDeploymentPlan(Integer.valueOf(idFieldValue));

    //build the xpath expression
    List elements = queryDataModel.getElements();
    
    StringBuffer sb = new StringBuffer();
    // Builds a path relative to the plan's root element, so the first element is skipped. Example:
    // [deploymentplan, a, b] with "x=1" at position 3 and attribute y gives "a/b[@x=1]/@y". A
    // condition on the second element is not added.
    for (int i=1;i< elements.size();i++) {  
      String element = (String) elements.get(i);
      if (sb.length()!=0) {
	sb.append("/");
      }

      sb.append(element);
      if (i>1) {
	String condition=queryDataModel.getConditionToString(i+1);
	if (condition!=null) {
	  sb.append("[@");
	  sb.append(condition);
	  sb.append("]");
	}
      }
    }

    //only apllies if the last element was searched for attribute
    if ( attribute != null) {
      sb.append("/@");
      sb.append(attribute);
    }
    
    try {
      
      SAXBuilder builder = new SAXBuilder();
      // External general and parameter entities are not loaded, so the plan text cannot pull in
      // outside content.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc =  builder.build(new StringReader(dpXml));
      Element rootElement = doc.getRootElement();
      
      return selectNodeValues(sb.toString(), rootElement);
      
    } catch(JDOMException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem,e);
    } catch(java.io.IOException e) {
      throw new QueryExecutionException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem,e);
    }
  }
  
  private List selectNodeValues(String path, Element root) throws XmlMappingException{
    
    List valueList = new ArrayList();
    try {
      JDOMXPath xpath = new JDOMXPath( path);
      List list = xpath.selectNodes( root);
      
      //extract the values
      for(int i = 0; i < list.size(); i++) {
	// An attribute yields its value and an element yields only its own text, not its descendants'
	// text. Any other node type, such as a text node, throws.
	Object o = list.get(i);
	if(o instanceof Attribute) {
	  valueList.add(((Attribute)o).getValue());
	} else if(o instanceof Element) {
	  valueList.add(((Element)o).getText());
	} else {
	  /* 
	   * Any other node type is unexpected here and is reported
	   * as a system exception
	   */
	  throw new KanahaSystemException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem,o.getClass().getName());
	}
      }
    } catch(JaxenException e) {
      throw new  XmlMappingException(DEErrorCode.COPDEX027EdcmqeQueryExecutionProblem,path,e);
    }
    return valueList;
  }
}
