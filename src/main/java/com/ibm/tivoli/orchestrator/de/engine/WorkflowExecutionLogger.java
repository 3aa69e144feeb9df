/*
 * Writes workflow execution log records to the database and attaches numbered detail rows to them.
 * The three public log overloads all end in the array form, which reads the thread's deployment
 * request, draws a log position from a sequence, takes the call level and workflow name from the
 * top call stack frame, inserts the log row and then inserts its details. The logDetail methods
 * also let callers add one detail row to an existing log id at a position they choose. Every
 * SQLException is rethrown as PersistentStateException.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class WorkflowExecutionLogger
{


	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";
	
	/**
	 * Shared by every static method; it supplies the DTO objects that find and insert the thread,
	 * log and detail rows.
	 */
	private static DTOFactory dtos = new DTOFactoryImpl ();
	/**
	 * A typed null, so the short log overload can call the array overload; a bare null literal
	 * would be ambiguous between the array and Collection versions.
	 */
	private static final WorkflowExecutionLogDetail [] NULL_DETAILS = null;

	
	private WorkflowExecutionLogger ()
	{
	}
	
	
	public static long log (Connection conn, long workflowExecutionThreadId, String logLevel, String recordType, String logText)
	{
		return log (conn, workflowExecutionThreadId, logLevel, recordType, logText, NULL_DETAILS);
	}
	
	public static long log (Connection conn, long workflowExecutionThreadId, String logLevel, String recordType, String logText, WorkflowExecutionLogDetail [] logDetails)
	{
		try
		{

			WorkflowExecutionThread weThread = dtos.getWorkflowExecutionThreadDto ().findByPrimaryKey (conn, workflowExecutionThreadId);
	
			// Log rows are ordered by this sequence value, not by their generated ids.
			int logPosition = DatabaseHelper.getNextId (conn, "sq_wf_exec_log_position");
	
			// With no frame on the call stack, the record gets level 0 and a null workflow name.
			int callStackLevel = 0;
			CallStackFrame stackFrame = getStackDAO ().peek (conn, workflowExecutionThreadId);
			if (stackFrame != null)
				callStackLevel = stackFrame.getCallLevel ();
	
			String workflowName = (stackFrame != null) ? getStackDAO ().getWorkflowName (conn, stackFrame.getId ()) : null;
			WorkflowExecutionLog weLog = new WorkflowExecutionLog (weThread.getDeploymentRequestId (), logPosition, callStackLevel, logText, workflowName, logLevel, recordType);
			// The id returned here is the key that every detail row of this record is linked to.
			long weLogId = dtos.getWorkflowExecutionLogDto ().insert (conn, weLog);
	
			logDetails (conn, weLogId, logDetails);

			return weLogId;
		}
		catch (SQLException ex)
		{
			throw new PersistentStateException (ex);
		}
	}
	
	/**
	 * Turns each element, which must be a StringVariable or a ClassCastException follows, into a
	 * detail with the same name, value and encryption flag. A null or empty collection leaves the
	 * array null, so no detail rows are written.
	 */
	public static long log (Connection conn, long workflowExecutionThreadId, String logLevel, String recordType, String logText, Collection workflowVariables)
	{
		WorkflowExecutionLogDetail [] logDetails = null;
		
		if ((workflowVariables != null) && (workflowVariables.size () > 0))
		{
			logDetails = new WorkflowExecutionLogDetail [workflowVariables.size ()];
			int iDetail = 0;
			Iterator iterVariables = workflowVariables.iterator ();
			while (iterVariables.hasNext ())
			{
				StringVariable variable = (StringVariable) iterVariables.next ();
				WorkflowExecutionLogDetail logDetail = new WorkflowExecutionLogDetail (variable.getName (), variable.getValue (), variable.isEncrypted ());
				logDetails [iDetail++] = logDetail;
			}
		}
		
		return log (conn, workflowExecutionThreadId, logLevel, recordType, logText, logDetails);
	}
	
	
	/**
	 * Returns a new DAO on each call, so a single log call builds two of them when a frame exists.
	 */
	private static CallStackDAOBean getStackDAO ()
	{
		return new CallStackDAOBean ();
	}
	
	
	/**
	 * Lets a caller add a detail to an existing log at an explicit position instead of the array
	 * index the log methods use.
	 */
	public static void logDetail (Connection conn, long workflowExecutionLogId, int position, StringVariable stringVariable)
	{
		logDetail (conn, workflowExecutionLogId, position, stringVariable.getName(), stringVariable.getValue(), stringVariable.isEncrypted ());
	}
	
	public static void logDetail (Connection conn, long workflowExecutionLogId, int position, String name, String value, boolean isEncrypted)
	{
		WorkflowExecutionLogDetail logDetail = new WorkflowExecutionLogDetail (name, value, isEncrypted);
		logDetail (conn, workflowExecutionLogId, position, logDetail);
	}
	
	/**
	 * A null detail is silently skipped. The position and log id are set on the passed object
	 * itself, so the caller's instance is changed.
	 */
	private static void logDetail (Connection conn, long workflowExecutionLogId, int position, WorkflowExecutionLogDetail logDetail)
	{
		if (logDetail == null)
			return;
		try
		{
			logDetail.setPosition (position);
			logDetail.setLogId (workflowExecutionLogId);
			
			// encrypt runs just before the insert and decrypt just after, so the stored row holds
			// the encrypted form while the object is handed back in its readable form.
			logDetail.encrypt ();
			dtos.getWorkflowExecutionLogDetailDto ().insert (conn, logDetail);
			logDetail.decrypt ();
		}
		catch (SQLException ex)
		{
			throw new PersistentStateException (ex);
		}
	}
	
	/**
	 * Positions are the array indexes, so null entries leave gaps: for three details with a null
	 * in the middle, rows are written at positions 0 and 2.
	 */
	private static void logDetails (Connection conn, long workflowExecutionLogId, WorkflowExecutionLogDetail [] logDetails)
	{
		if ((logDetails == null) || (logDetails.length == 0))
			return;
		for (int iDetail = 0; iDetail<logDetails.length; iDetail++)
		{
			logDetail (conn, workflowExecutionLogId, iDetail, logDetails [iDetail]);
		}
	}
}
