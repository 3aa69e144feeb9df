package com.ibm.tivoli.orchestrator.de.workflowlogexport;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Export logged details of a workflow log record
 * (optionally contained in an export document)
 */
public class ExportWorkflowLogDetails {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
    protected final DTOFactory dtos;
    protected final Connection conn;
    
    /**
     * Constructor with DTOFactory object and database connection
     * @param   dtoFactory  Database operation objects factory
     * @param   conn    Database connection.
     */
    public ExportWorkflowLogDetails(DTOFactory dtoFactory,
                       Connection conn) {
        this.dtos = dtoFactory;
        this.conn = conn;
    } // ExportWorkflowLogDetails() constructor


    /**
     * Export the log details of a workflow log.
     * @param   parentElement   Parent XML tag to which the workflow log record content should be added
     * @param   logId           ID of the workflow log record to contain the details to be exported
     * @return  the parent element, with one 'log-details' tag added
     *          for each exported detail, or null if the parent element is null
     * @throws  WorkflowLogExportException
     */
    public Element exportWorkflowLogDetailsByLogId(Element parentElement, long logId) throws WorkflowLogExportException {
        // A null parent returns null before any database query is made.
        if (parentElement == null)
            return null;
        
        Collection details = null;
        
        try {
            // The finder may return null or an empty collection; both leave the parent unchanged.
            details = dtos.getWorkflowExecutionLogDetailDto().findByWorkflowExecutionLogId(conn, logId);
        } catch (SQLException sqle) {
            // Any SQL failure becomes one export error code, with the SQLException kept as the
            // cause, so callers handle a single exception type.
            throw new WorkflowLogExportException(DEErrorCode.COPDEX118EerrorExportWorkflowLog, sqle.getLocalizedMessage(), sqle);
        } // catch
    
        if (details == null || details.isEmpty()) 
            return parentElement;
        else
            return exportWorkflowLogDetails(parentElement, details);        
    } // exportWorkflowLogDetailsByLogId()


    /**
     * Export the log details of a workflow log defined by a collection.
     * @param   parentElement   Parent XML tag to which the workflow log record content should be added
     * @param   details         Collection of details to be exported
     * @return  the parent element, with one 'log-details' tag added
     *          for each exported detail, or null if the parent element is null
     */
    protected Element exportWorkflowLogDetails(Element parentElement, Collection details) {
        // Repeats the public entry's guards because subclasses and same-package code can call this
        // directly with their own collection.
        if (parentElement == null)
            return null;
        
        if (details == null || details.isEmpty()) {
            return parentElement;
        } // if
        
        int position;
        String name, value;
        Element detailsElement = null;
        for (Iterator iterDetails = details.iterator(); iterDetails.hasNext();) {
             // Every element must be a WorkflowExecutionLogDetail, otherwise the cast throws
             // ClassCastException part way through, leaving earlier elements already added.
             WorkflowExecutionLogDetail detail = (WorkflowExecutionLogDetail) iterDetails.next();
             position = detail.getPosition();
             name = detail.getName();
             value = detail.getValue();
             // insert details into document
             detailsElement = new Element("log-details");
            
             // The position is written in decimal form, e.g. 3 becomes the attribute value "3".
             detailsElement.setAttribute("position", String.valueOf(position));
             detailsElement.setAttribute("name", name);
             // A null value gives an empty log-details element rather than text content.
             if (value != null)
             	detailsElement.addContent(value);
             // Elements are appended in the collection's iteration order, not sorted by position.
             parentElement.addContent(detailsElement);   
        } // for

        return parentElement;
    } // exportWorkflowLogDetails()

} // ExportWorkflowLogDetails class
