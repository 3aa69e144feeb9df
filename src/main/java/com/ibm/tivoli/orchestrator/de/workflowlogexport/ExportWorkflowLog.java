/*
 * Turns stored workflow execution history into JDOM XML. The public name-based export methods
 * resolve names to Workflow records through findByName. The protected collection overload then
 * adds one "workflow" element per record, with a "deployment-request" child for each request found
 * by workflow name. Each request is filled with "execution-log" elements, and the per-log detail
 * content comes from ExportWorkflowLogDetails. Every query uses the DTOFactory and Connection
 * given to the constructor. Name lookup problems are logged and skipped, while SQL failures during
 * element building abort with a WorkflowLogExportException.
 */
package com.ibm.tivoli.orchestrator.de.workflowlogexport;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class ExportWorkflowLog {
   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
      "\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004" + 
      "\nAll Rights Reserved\n" +
      "US Government Users Restricted Rights -Use, duplication or " + 
      "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   
   private static TIOLogger log = TIOLogger.getLogger(ExportWorkflowLog.class.getName());   
   
   /**
    * Source of the DTO finders used for workflows, deployment requests and execution logs; it is
    * passed on to ExportWorkflowLogDetails.
    */
   protected final DTOFactory dtos;
   /**
    * Shared by every query here and by each ExportWorkflowLogDetails instance; this class never
    * closes it.
    */
   protected final Connection conn;
   
   public ExportWorkflowLog(final DTOFactory dtoFactory,
                            final Connection connection) {
      this.dtos = dtoFactory;
      this.conn = connection;
   }
   
   /**
    * An unknown name or an SQL error is only logged, leaving workflow null. The call then goes on
    * with an empty collection, so rootElement comes back unchanged.
    */
   public Element export(Element rootElement, String workflowName) throws WorkflowLogExportException {
      Workflow workflow = null;
      try {
         workflow = dtos.getWorkflowDto().findByName(conn, workflowName);
         if ( workflow == null ) {
            // could not find the workflow
            throw new WorkflowLogExportException(
                  DEErrorCode.COPDEX092EinvalidWorkflowNameForExport,
                  workflowName);
         }
      } catch (WorkflowLogExportException wflee) {
         log.errorMessage(wflee.getErrorCode().getName(),
                       wflee.getMessageParameters(),
                       wflee);
         wflee.printStackTrace();
      } catch (SQLException sqle) {
         log.errorMessage(DEErrorCode.COPDEX118EerrorExportWorkflowLog.getName(),
                       sqle.getMessage(),
                       sqle);
         sqle.printStackTrace();
      }
      
      // Wraps the single workflow so that the collection overload does all the element building.
      Vector workflowVec = new Vector();
      if ( workflow != null ) {
         workflowVec.add(workflow);
      }
      return export(rootElement, workflowVec);
   }
   
   /**
    * Returns null, not rootElement, when no names are given.
    */
   public Element export(Element rootElement, String[] workflowNames) throws WorkflowLogExportException {

      if ( ( workflowNames == null ) || ( workflowNames.length == 0 ) ) {
         // no workflow name(s) defined
         return null;
      }
      
      Vector workflows = new Vector();
      for ( int i = 0; i < workflowNames.length; i++ ) {
         String workflowName = workflowNames[i];
         try {
            // Null or blank names are rejected before any query; the exception is caught below, so
            // the loop moves on to the next name.
            if ( ( workflowName == null ) || ( workflowName.trim().length() == 0 ) ) {
               throw new WorkflowLogExportException(
                           DEErrorCode.COPDEX092EinvalidWorkflowNameForExport,
                           workflowName);
            }
            
            Workflow wf = dtos.getWorkflowDto().findByName(conn, workflowName);
            if ( wf == null ) {
               // could not find the workflow
               throw new WorkflowLogExportException(
                           DEErrorCode.COPDEX092EinvalidWorkflowNameForExport,
                           workflowName);
            }
            // Only names that resolve are kept, in the order given; with input "a", "", "b", only
            // the workflows for a and b are exported.
            workflows.add(wf);
         } catch (WorkflowLogExportException wflee) {
            log.errorMessage(wflee.getErrorCode().getName(),
                          wflee.getMessageParameters(),
                          wflee);
            wflee.printStackTrace();
         } catch (SQLException sqle) {
            log.errorMessage(DEErrorCode.COPDEX118EerrorExportWorkflowLog.getName(),
                          sqle.getMessage(),
                          sqle);
            sqle.printStackTrace();
         }
      }
      
      return export(rootElement, workflows);
   }
   
   /**
    * Returns null without a root element, and returns the root untouched for a null or empty
    * collection.
    */
   protected Element export(Element rootElement, Collection workflows) throws WorkflowLogExportException {
      if ( rootElement == null ) {
         // nothing can be added without a root element
         return null;
      }
      
      if ( ( workflows == null ) || ( workflows.isEmpty() ) ) {
         return rootElement;
      }
      
      Element wfElement = null;
      Iterator iterWorkflows = workflows.iterator();
      while ( iterWorkflows.hasNext() ) {
         Workflow workflow = (Workflow)(iterWorkflows.next());
         long workflowId = workflow.getId();
         String workflowName = workflow.getName();
         
         // the workflow element
         wfElement = new Element("workflow");
         // The numeric id is written as its decimal string, e.g. 42 becomes "42".
         wfElement.setAttribute("id", String.valueOf(workflowId));
         wfElement.setAttribute("name", workflowName);
         
         Collection requests;
         try {
            // Requests are matched by workflow name rather than by id.
            requests = dtos.getDeploymentRequestDto().findByWorkflowName(conn, workflowName);
            if ( ( requests == null ) || ( requests.isEmpty() ) ) {
               // Skips the workflow before its element is attached to the root, so a workflow with
               // no deployment requests does not appear in the output.
               continue;
            }
            
            DeploymentRequest request = null;
            Element reqElement = null;
            Iterator iterRequests = requests.iterator();
            while ( iterRequests.hasNext() ) {
               request = (DeploymentRequest)(iterRequests.next());
               long requestId = request.getId();
                  
               // the deployment request info
               reqElement = new Element("deployment-request");
               reqElement.setAttribute("id", String.valueOf(requestId));
               
               // Returns the same element it was given, since it is non-null here, now filled with
               // its execution-log children.
               reqElement = exportWorkflowLogByRequestId(reqElement, requestId);
               wfElement = wfElement.addContent(reqElement);
            }
         } catch (SQLException sqle) {
            // Unlike the name lookups, a database failure here stops the whole export, and the
            // root may already hold workflows added earlier.
            throw new WorkflowLogExportException(
                        DEErrorCode.COPDEX118EerrorExportWorkflowLog,
                        sqle.getMessage(),
                        sqle);
         }
         
         // add to the root element
         rootElement.addContent(wfElement); 
      }
      
      return rootElement;
   }
   
   /**
    * A null element returns null before any query is run.
    */
   public Element exportWorkflowLogByRequestId(Element reqElement, long requestId) throws WorkflowLogExportException {
      if ( reqElement == null ) {
         return null;
      }

      Collection logs = null;
      try {
         logs = dtos.getWorkflowExecutionLogDto().findByDeploymentRequestId(conn, requestId);
      } catch (SQLException sqle) {
         throw new WorkflowLogExportException(
                     DEErrorCode.COPDEX118EerrorExportWorkflowLog,
                     sqle.getMessage(),
                     sqle);
      }
      
      return exportWorkflowLog(reqElement, logs);
   }

   protected Element exportWorkflowLog(Element reqElement, Collection logs) throws WorkflowLogExportException {
      if ( reqElement == null ) {
         return null;
      }
      
      // A request with no logs keeps its bare "deployment-request" element with only its id
      // attribute.
      if ( ( logs == null ) || ( logs.isEmpty() ) ) {
         // add nothing if the execution log is null or empty
         return reqElement;
      }
      
      Element logElement = null;
      Iterator iterLogs = logs.iterator();
      while ( iterLogs.hasNext() ) {
         WorkflowExecutionLog log = (WorkflowExecutionLog)(iterLogs.next());
         
         long logId = log.getId();
         Date logDate = log.getDatetime();
         String logText = log.getText();
         int position = log.getPosition();
         int callStackLevel = log.getCallStackLevel();
         
         logElement = new Element("execution-log");
         logElement.setAttribute("id", String.valueOf(logId));
         // Uses the JVM default locale and the default date-time style, so the same date can be
         // written differently on different machines.
         logElement.setAttribute("date", DateFormat.getDateTimeInstance().format(logDate));
         logElement.setAttribute("position", String.valueOf(position));
         logElement.setAttribute("call-stack-level", String.valueOf(callStackLevel));
         logElement.setAttribute("log-text", logText);

         // A new details exporter is made for each log entry; all of them share this object's
         // factory and connection.
         ExportWorkflowLogDetails details = new ExportWorkflowLogDetails(dtos, conn);
         // The details exporter may return a different element from the one passed in, so the
         // reassigned value is what gets added to the request.
         logElement = details.exportWorkflowLogDetailsByLogId(logElement, logId);
         
         reqElement.addContent(logElement);
      }
      
      return reqElement;
   }   
}
