package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.Serializable;
import java.util.Date;

/**
 * Workflow execution log record.
 * 
 */
public class WorkflowExecutionLog implements Serializable {
  /** 
   * TIOLogger
   */
  private static TIOLogger log = 
    TIOLogger.getTIOLogger(WorkflowExecutionLog.class);
  
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Value used to indicate that this is a new object that has not been inserted
   * into the database yet.
   */
  public static final long NEW_OBJECT_ID = -1L;

  /**
   * Very first numeric position for a log differentiation inside a Deployment
   * Request.
   */
  public static final int FIRST_POSITION = 0;
  
  /**
   * This is a special recordType that will be filled when the workflow 
   * is started.
   */   
  public static final String WORKFLOW_START_RECORD_TYPE = "Workflow Start";
  
  /**
   * This is a special recordType that will be filled when the workflow
   * is stopped.
   */
  public static final String WORKFLOW_STOP_RECORD_TYPE = "Workflow Stop";
  
  /**
   * This is a special recordType that will be filled when a 
   * LDO thread is started.
   */  
  public static final String LDO_START_RECORD_TYPE = "LDO Start";
  
  /**
   * This is a special recordType that will be filled when a
   * LDO thread is stopped.
   */  
  public static final String LDO_STOP_RECORD_TYPE = "LDO Stop";

   /**
    * This special recordType is used when a LDO is submitted to give 
    * the IID.
    */
   public static final String LDO_DEPLOYMENT_REQUEST_ID_RECORD_TYPE = "LDO Request Id";

   /**
    * This is a special recordType that will be filled when a 
    * Java Plugin is started.
    */  
   public static final String JAVAPLUGIN_START_RECORD_TYPE = "Java Plugin Start";
  
   /**
    * This is a special recordType that will be filled when a
    * Java Plugin is stopped.
    */  
   public static final String JAVAPLUGIN_STOP_RECORD_TYPE = "Java Plugin Stop";

   
  /**
   * The RecordType is null (text message).
   */
  public static final String NULL_RECORD_TYPE = null;
  
  /**
   * The default and allowed LogLevel values: INFO_LOG_LEVEL.
   */
  public static final String INFO_LOG_LEVEL = "info";
  
  /**
   * The default and allowed LogLevel values: WARNING_LOG_LEVEL.
   */
  public static final String WARNING_LOG_LEVEL = "warning";
  
  /**
   * The default and allowed LogLevel values: ERROR_LOG_LEVEL.
   */
  public static final String ERROR_LOG_LEVEL = "error";

  
  /**
   * Database id. When a new object is created, this field has the value of
   * NEW_OBJECT_ID, and after the object is inserted into the database, it must
   * be filled with the proper value.
   */
  private long id = NEW_OBJECT_ID;

  /**
   * Deployment request id of the parent Deployment Request.
   */
  private long deploymentRequestId;

  /**
   * Datetime of the log record.
   * 
   */
  private Date datetime = new Date();

  /**
   * Call stack level of the workflow instruction that generated the log record.
   */
  private int callStackLevel;
  
  /**
   * Maximum length of the stored text; longer text is truncated.
   */
  static final int MAX_TEXT_LENGTH = 4000;

  /**
   * Free text information about an event in the workflow execution flow.
   */
  private String text;

  /**
   * Executing stack depth (sequence number) of the LDO workflow execution.
   * Used to differentiate logging events inside the same Deployment Request.
   */
  private int position;

  /**
   * The workflow name and version.
   */
  private String workflowName;

  /**
   * Log Level (info, warning, error) for the log record.
   */
  private String logLevel;

  /**
   * Log recordType to differentiate special record types from post-processing
   * methods. Please check the *_RECORD_TYPE values up here for details.
   * Defaults to the NULL_RECORD_TYPE value.
   */
  private String recordType;

  
  /**
   * Constructor.
   */
  public WorkflowExecutionLog() {
  }

  /**
   * Constructor.
   * 
   * @param deploymentRequestId the deployment request id
   * @param position executing stack depth of the LDO workflow execution
   * @param callStackLevel call stack level of the workflow instruction that
   *                       generated the log record
   * @param text free text information about an event in the workflow
   *             execution flow.
   * @param workflowName the workflow name and version
   * @param logLevel Log Level
   * @param recordType Log recordType to differentiate special record types
   */
  public WorkflowExecutionLog(long deploymentRequestId, int position,
      int callStackLevel, String text, String workflowName, String logLevel, String recordType) {

    this.deploymentRequestId = deploymentRequestId;
    this.position = position;
    this.callStackLevel = callStackLevel;
    // Goes through setText so the 4000-character limit also applies to constructor input. For
    // example, 4500 characters are stored as the first 4000.
    this.setText(text);
    // Overwrites the value set by the field initializer, so the timestamp is the moment this
    // constructor ran.
    datetime = new Date();
    this.workflowName = workflowName;
    // Stored as given without validation. Pass it through the static getLogLevel(String) first if
    // only info, warning or error may be stored.
    this.logLevel = logLevel;
    // May be null (NULL_RECORD_TYPE) for a plain text message, or one of the *_RECORD_TYPE
    // constants for a special record.
    this.recordType = recordType;
  }

  /**
   * Retrieves the 'id' attribute.
   * 
   * @return the database id.
   */
  public long getId() {
    return id;
  }

  /**
   * Updates the 'id' attribute.
   * 
   * @param newId the database id to set.
   */
  public void setId(long newId) {
    // Must be called with the database id after insertion. Until then getId() returns
    // NEW_OBJECT_ID (-1).
    this.id = newId;
  }

  /**
   * Retrieves the 'deploymentRequestId' attribute.
   * 
   * @return the deployment request id.
   */
  public long getDeploymentRequestId() {
    return deploymentRequestId;
  }

  /**
   * Updates the 'deploymentRequestId' attribute.
   * 
   * @param newDeploymentRequestId the deployment request id to set.
   */
  public void setDeploymentRequestId(long newDeploymentRequestId) {
    this.deploymentRequestId = newDeploymentRequestId;
  }

  /**
   * Retrieves the 'datetime' attribute.
   * 
   * @return the execution datetime.
   */
  public Date getDatetime() {
    return datetime;
  }

  /**
   * Updates the 'datetime' attribute.
   * 
   * @param newDatetime the execution datetime to set.
   */
  public void setDatetime(Date newDatetime) {
    // Keeps the reference passed in, so later changes to that Date object show up in this record.
    // Null is accepted.
    this.datetime = newDatetime;
  }

  /**
   * Retrieves the 'callStackLevel' attribute.
   * 
   * @return the call stack level of the workflow instruction that generated the
   *         log record.
   */
  public int getCallStackLevel() {
    return this.callStackLevel;
  }

  /**
   * Updates the 'callStackLevel' attribute.
   * 
   * @param newCallStackLevel the call stack level of the workflow instruction
   *          that generated the log record.
   */
  public void setCallStackLevel(int newCallStackLevel) {
    this.callStackLevel = newCallStackLevel;
  }

  /**
   * Retrieves the 'text' attribute.
   * 
   * @return the free text information about an event in the workflow execution
   *         flow.
   */
  public String getText() {
    return text;
  }

  /**
   * Updates the 'text' attribute.
   * 
   * @param newText the free text information about an event in the workflow
   *          execution flow.
   */
  public void setText(String newText) {
    // Null is stored as null. Text of exactly 4000 characters is kept whole, and only longer text
    // is cut. Length counts Java chars, not bytes.
    if (newText != null && newText.length() > MAX_TEXT_LENGTH) {
      // The full text goes to the warning log before it is cut, so the dropped tail can still be
      // found there.
      log.warn(
          "WorkflowExecutionLog.text truncated to "          //$NON-NLS-1$
          +MAX_TEXT_LENGTH+" characters.\nUntruncated text:\n"    //$NON-NLS-1$
          +newText);
      // Keeps indices 0 to 3999. A 4500-character text loses its last 500 characters.
      this.text = newText.substring(0, MAX_TEXT_LENGTH);
    } else {
      this.text = newText;
    }
  }

  /**
   * Retrieves the 'position' attribute.
   * 
   * @return the executing stack depth of the LDO workflow execution.
   */
  public int getPosition() {
    return position;
  }

  /**
   * Updates the 'position' attribute.
   * 
   * @param newPosition the executing stack depth of the LDO workflow execution.
   */
  public void setPosition(int newPosition) {
    this.position = newPosition;
  }

  /**
   * Returns the workflow name and version.
   * 
   * @return the workflow name
   */
  public String getWorkflowName() {
    return this.workflowName;
  }

  /**
   * Sets the workflow name and version.
   * 
   * @param newWorkflowName the workflow name and version
   */
  public void setWorkflowName(String newWorkflowName) {
    this.workflowName = newWorkflowName;
  }

  /**
   * Returns the log level for the log record.
   * 
   * @return the log level for the log record.
   */
  public String getLogLevel() {
    return logLevel;  
  }

  /**
   * Sets the log level for the log record.
   * @param newLevel log level for the log record.
   */
  public void setLogLevel(String newLevel) {
    logLevel = newLevel;
  }
  
  /**
   * Returns the log record type (Information to be stored with the log 
   * information).
   * @return record type
   */
  public String getRecordType() {
      return this.recordType;
  }
  /**
   * Sets the log record type (Information to be stored with the log 
   * information).
   * @param newType record type
   */
  public void setRecordType(String newType) {
      this.recordType = newType;
  }

  /**
   * Static method to always return a valid log level value.
   * 
   * @param newLogLevel log level value
   * @return log level value validated (defaults to 'info' in case of problems)
   */
  public static String getLogLevel(String newLogLevel) {
    // The constant is the receiver of equals, so a null argument gives false instead of throwing.
    // The match is exact and case-sensitive: "WARNING", "info", null or anything else all return
    // "info".
    if (WARNING_LOG_LEVEL.equals(newLogLevel) ||
        ERROR_LOG_LEVEL.equals(newLogLevel)) {
      return newLogLevel;
    }
    // defaults to info
    return INFO_LOG_LEVEL;
  }
}
