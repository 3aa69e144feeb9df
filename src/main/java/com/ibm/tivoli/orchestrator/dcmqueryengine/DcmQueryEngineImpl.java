/*
 * Resolves DCM queries to object IDs and uses those IDs to drive DcmHandler writes. select is the
 * base step: it parses the query with the variable map and lets QueryManager resolve the parsed
 * node. Anchored insert, update and delete each run select first and need exactly one result.
 * Insert and update send the XML through QueryManager.buildXml and then resolveXmlVariables to get
 * a JDOM Element. Every overload without a Connection delegates with null, and a null connection
 * picks the DcmHandler call that takes no connection.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.CouldNotResolveAnchorException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmDeleteException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmInsertException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmObjectTypeResolver;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmObjectsModel;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmUpdateException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.MultipleObjectsRetrievedException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryManager;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.XmlParsingException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.DcmQuery;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.Parser;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.xmlimport.DcmAccessException;
import com.quasavio.kanaha.datacentermodel.xmlimport.DcmHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Implementation of {@link DcmQueryEngine DcmQueryEngine}.
 * 
 * @see DcmQueryEngine
 * @see DcmQueryEngineFactory
 */
class DcmQueryEngineImpl implements DcmQueryEngine {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n5724-F75\n(C) Copyright Acme Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	
	/**
	 * Parses the query into a query node and passes it
	 * to the Query Manager, in order to retrieve the related entities.
	 */
	public Collection select(String query, Map variableMap) throws DcmQueryEngineException {
		return select(query, variableMap, null);
	}
	
	/**
	 * Same as above but with optional connection supplied by caller code.
	 */
	public Collection select(String query, Map variableMap,	Connection conn) throws DcmQueryEngineException {
		
		DcmQuery dcmQuery = new DcmQuery(query + "\n");
		
		Parser parser = new Parser(dcmQuery, variableMap);
		
		// QueryManager is built from the node this parse produces, so parseDcmQuery must run
		// before getDcmQueryNode is read.
		parser.parseDcmQuery();
		
		QueryManager queryManager = new QueryManager(parser.getDcmQueryNode());
		return queryManager.resolveDcmQuery(conn);
	}
	
	
	public void insert(String anchor, String xmlData, Map variableMap) throws DcmQueryEngineException {
		insert(anchor, xmlData, variableMap, null);
	}
	
	/**
	 * If no object or more than one object is retrieved by the selection
	 * query then an exception is thrown (only one object is permitted each time).
	 * 
	 * Same as above but with optional connection supplied by caller code.
	 */
	public void insert(String anchor, String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException {
		
		// The cast relies on select returning an ArrayList. No match raises
		// CouldNotResolveAnchorException and two or more raise MultipleObjectsRetrievedException;
		// both carry the anchor text.
		ArrayList selectionQueryResult = (ArrayList) select(anchor, variableMap, conn);
		
		if(selectionQueryResult.size() == 0){
			throw new CouldNotResolveAnchorException(anchor);
		}
		
		if(selectionQueryResult.size() > 1){
			throw new MultipleObjectsRetrievedException(anchor);
		}
		
		// The ID is the single result's toString, parsed back to an int for DcmHandler; a result
		// of 42 becomes "42" and then 42.
		String id = selectionQueryResult.get(0).toString();
		
		QueryManager queryManager = new QueryManager();
		// The XML is first built with the variable map, then parsed into an Element; a
		// JDOMException becomes XmlParsingException, keeping its message and cause.
		String insertXml = queryManager.buildXml(xmlData, variableMap);
		
		Element element = null;
		 
		try {
			element = queryManager.resolveXmlVariables(insertXml, variableMap);
		} catch (JDOMException e) {
			throw new XmlParsingException(e.getMessage(), e);
		}
		 
		try {
			
			if(conn != null){
				DcmHandler.executeInsert(Integer.parseInt(id), element, conn);
			} else {
				DcmHandler.executeInsert(Integer.parseInt(id), element);
			}
			
		} catch (DcmAccessException e) {
			throw new DcmInsertException(e);
		} catch (SQLException e) {
			throw new DcmInsertException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Executes given insert against the DCM,
	 * on the top level object of the DCM
	 * (parent object id -1).
	 */
	public void insert(String xmlData, Map variableMap) throws DcmQueryEngineException {
		insert(xmlData, variableMap, null);
	}
	
	/**
	 * Same as above but with optional connection supplied by caller code.
	 */
	public void insert(String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException {
		
		// Same XML pipeline as the anchored insert, but with no selection step, so there are no
		// anchor count checks.
		QueryManager queryManager = new QueryManager();
		String insertXml = queryManager.buildXml(xmlData, variableMap);
		
		Element root = null;
		 
		try {
			root = queryManager.resolveXmlVariables(insertXml, variableMap);
		} catch (JDOMException e) {
			throw new XmlParsingException(e.getMessage(), e);
		}
		 
		try {
			
			if(conn != null){
				DcmHandler.executeInsert(-1, root, conn);
			} else {
				DcmHandler.executeInsert(-1, root);
			}
			
		} catch (DcmAccessException e) {
			throw new DcmInsertException(e);
			
		} catch (SQLException e) {
			throw new DcmInsertException(e.getMessage(), e);
		}
	}
	
	public void update(String anchor, String xmlData, Map variableMap) throws DcmQueryEngineException{
		update(anchor, xmlData, variableMap, null);
	}
	
	/**
	 * Same single-match rule and XML pipeline as the anchored insert, but executeUpdate applies
	 * the Element to the matched object itself.
	 */
	public void update(String anchor, String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException{
		
		ArrayList selectionQueryResult = (ArrayList) select(anchor, variableMap, conn);
		
		if(selectionQueryResult.size() == 0){
			throw new CouldNotResolveAnchorException(anchor);
		}
		
		if(selectionQueryResult.size() > 1){
			throw new MultipleObjectsRetrievedException(anchor);
		}
		
		String id = selectionQueryResult.get(0).toString();
		
		QueryManager queryManager = new QueryManager();
		String updateXml = queryManager.buildXml(xmlData, variableMap);
		
		Element root = null;
		 
		try {
			root = queryManager.resolveXmlVariables(updateXml, variableMap);
		} catch (JDOMException e) {
			throw new XmlParsingException(e.getMessage(), e);
		}
		 
		try {
			
			if(conn != null){
				DcmHandler.executeUpdate(Integer.parseInt(id), root, conn);
			} else {
				DcmHandler.executeUpdate(Integer.parseInt(id), root);
			}
			
		} catch (DcmAccessException e) {
			throw new DcmUpdateException(e);
		} catch (SQLException e) {
			throw new DcmUpdateException(e.getMessage(), e);
		}
		
	}
	
	public void delete(String anchor, Map variableMap) throws DcmQueryEngineException{
		delete(anchor, variableMap, null);
	}
	
	public void delete(String anchor, Map variableMap, Connection conn) throws DcmQueryEngineException{
		
		ArrayList selectionQueryResult = (ArrayList) select(anchor, variableMap, conn);
		
		if(selectionQueryResult.size() == 0){
			throw new CouldNotResolveAnchorException(anchor);
		}
		
		if(selectionQueryResult.size() > 1){
			throw new MultipleObjectsRetrievedException(anchor);
		}
		
		String objectType = null;
		
		// The resolver decides the type string that executeDelete receives. A property query must
		// be a deletion property query, or it raises QueryBuildingException; it is then deleted as
		// "property". Any other query takes its type from getObjectType(anchor).
		DcmObjectTypeResolver resolver = new DcmObjectTypeResolver(anchor, variableMap);
		
		if(resolver.isPropertyQuery()){
			if(!resolver.isDeletionPropertyQuery()){
				throw new QueryBuildingException(DEErrorCode.COPDEX096EInvalidPropertyRetrievalQuery, anchor);
			}
			objectType = "property";
		} else {
			objectType = resolver.getObjectType(anchor);
		}
		
		String id = selectionQueryResult.get(0).toString();
		
		try {
			
			if(conn != null){
				DcmHandler.executeDelete(Integer.parseInt(id), objectType, conn);
			} else {
				DcmHandler.executeDelete(Integer.parseInt(id), objectType);
			}
			
		} catch (DcmAccessException e) {
			// Every failure is wrapped as DcmDeleteException with the parameters [objectType, id],
			// for example ["property", "42"].
			String[] params = new String[2];
			params[0] = objectType;
			params[1] = id;
			throw new DcmDeleteException(params, e);
		} catch (DataCenterException e) {
			String[] params = new String[2];
			params[0] = objectType;
			params[1] = id;
			throw new DcmDeleteException(params, e);
		} catch (SQLException e) {
			String[] params = new String[2];
			params[0] = objectType;
			params[1] = id;
			throw new DcmDeleteException(params, e);
		}
	}
	
	/**
	 * Looks up related objects in the DcmObjectsModel singleton, passing currentObject unchanged;
	 * retrieveObjectAttributes does the same for attributes.
	 */
	public Collection retrieveNextDcmObjects(String currentObject) throws DcmQueryEngineException{
		return DcmObjectsModel.getInstance().findRelatedObjects(currentObject);
	}
	
	public Collection retrieveObjectAttributes(String currentObject) throws DcmQueryEngineException{		        
		return DcmObjectsModel.getInstance().getObjectAttributes(currentObject);
	}

}
