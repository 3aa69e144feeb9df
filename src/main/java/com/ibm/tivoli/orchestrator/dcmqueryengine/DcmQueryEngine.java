package com.ibm.tivoli.orchestrator.dcmqueryengine;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/**
 * Provides selection, insertion, update and deletion of
 * Data Center Model (DCM) objects through DCM queries.
 * All parameter maps map variable names to their values.
 * 
 * Errors during query handling are reported as
 * DcmQueryEngineException subclasses.
 */
public interface DcmQueryEngine {
	
	/**
	 * Interface fields are implicitly public, static and final, so every implementation inherits
	 * this constant. Each anchor-based insert, update and delete needs the anchor query to match
	 * exactly one object. With no match or several matches it throws before anything is written.
	 * The overloads taking a Connection accept null, and then behave like the ones without it. The
	 * variable map may be null; the command-line tool passes null on every call.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n5724-F75\n(C) Copyright Acme Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	
	
	/**
	 * Executes given selection query against the DCM and returns a
	 * Collection of DCM IDs.
	 */
	public Collection select(String query, Map variableMap) throws DcmQueryEngineException;
	
	/**
	 * Same as above but with optional connection supplied by caller code.
	 */
	public Collection select(String query, Map variableMap, Connection conn) throws DcmQueryEngineException;
	
	
	/**
	 * Executes given insert against the DCM, on the object retrieved from DCM by 
	 * the selection query. The selection query must retrieve exactly one object.
	 * The XML data is inserted as a child of that object.
	 */
	public void insert(String anchor, String xmlData, Map variableMap) throws DcmQueryEngineException;
	
	/**
	 * Same as above but with optional connection supplied by caller code
	 */
	public void insert(String anchor, String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException;
	
	
	/**
	 * Executes given insert against the DCM, on the top level object
	 * of the DCM. The XML data is inserted as a child of
	 * the top level of the DCM.
	 */
	public void insert(String xmlData, Map variableMap) throws DcmQueryEngineException;
	
	/**
	 * Same as above but with optional connection supplied by caller code
	 */
	public void insert(String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException;
	
	
	/**
	 * Executes given update against the DCM, on the object retrieved from DCM by 
	 * the selection query. The selection query must retrieve exactly one object,
	 * which is updated with the XML data.
	 */
	public void update(String anchor, String xmlData, Map variableMap) throws DcmQueryEngineException;
	
	/**
	 * Same as above but with optional connection supplied by caller code.
	 */
	public void update(String anchor, String xmlData, Map variableMap, Connection conn) throws DcmQueryEngineException;
	
	
	/**
	 * Deletes the object retrieved from DCM by the selection query.
	 * The selection query must retrieve exactly one object.
	 */
	public void delete(String query, Map variableMap) throws DcmQueryEngineException;
	
	/**
	 * Same as above but with optional connection supplied by caller code.
	 */
	public void delete(String query, Map variableMap, Connection conn) throws DcmQueryEngineException;
	
	
	/**
	 * Retrieves the DCM objects related to the current object.
	 */
	public Collection retrieveNextDcmObjects(String currentObject) throws DcmQueryEngineException;
	
	/**
	 * Retrieves the attributes associated with the current object.
	 */
	public Collection retrieveObjectAttributes(String currentObject) throws DcmQueryEngineException;
	
	

}
