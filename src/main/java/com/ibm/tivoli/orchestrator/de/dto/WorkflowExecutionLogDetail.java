package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.CryptoUtils;

import java.io.Serializable;

/**
 * WorkflowExecutionLogDetail is the DTO for holding a named value that
 * belongs to a workflow execution log record.
 * 
 */
public class WorkflowExecutionLogDetail implements Serializable {
  /**
   * Copyright string.
   */
  public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example\n5724-F75\n"
          + "(C) Copyright Example Corp.  2003, 2004\nAll Rights Reserved\n"
          + "US Government Users Restricted Rights -Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * The very first position of a workflow execution log detail item relative to
   * the parent execution log record.
   */
  public static final int FIRST_POSITION = 0;

  /**
   * WorkflowExecutionLog id.
   */
  private long logId;

  /**
   * Name of the detail item.
   */
  private String name;

  /**
   * Position of the detail item relative to the parent execution log record.
   */
  private int position;

  /**
   * Value of the detail item.
   */
  private String value;
  

  /**
   * Constructor.
   */
  public WorkflowExecutionLogDetail() {
  }

  /**
   * Constructor.
   * 
   * @param name Name of the detail item.
   * @param value Value of the detail item.
   * @param isEncrypted value we are saving should be encrypted in db?
   */
  public WorkflowExecutionLogDetail(String name, String value, boolean isEncrypted) {
    this.name = name;
    this.value = value;
    // The flag only marks the value. The value stays as passed in until encrypt() is called.
    this.encrypted = isEncrypted;
  }

  /**
   * Returns the WorkflowExecutionLog id attribute.
   * 
   * @return Value of the 'logId' attribute.
   */
  public long getLogId() {
    return logId;
  }

  /**
   * Sets the WorkflowExecutionLog id attribute.
   * 
   * @param logId Value to set to the 'logId' attribute.
   */
  public void setLogId(long logId) {
    this.logId = logId;
  }

  /**
   * Returns the name attribute.
   * 
   * @return Value of the 'name' attribute.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name attribute.
   * 
   * @param name Value to set to the 'name' attribute.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the position attribute.
   * 
   * @return Value of the 'position' attribute.
   */
  public int getPosition() {
    return position;
  }

  /**
   * Sets the position attribute.
   * 
   * @param position Value to set to the 'position' attribute.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Returns the value attribute.
   * 
   * @return Value of the 'value' attribute.
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value attribute.
   * 
   * @param value Value to set to the 'value' attribute.
   */
  public void setValue(String value) {
    this.value = value;
  }
  

  /*
   *  ---- members and methods related to data encryption
   */
  
  /**
   * Is the value of WFEXLogDetail encrypted in db?
   */
  private boolean encrypted = false;
  

  /**
   * Is the value of WFEXLogDetail encrypted in db?
   * @return true is value is encrypted
   */
  public boolean isEncrypted() {
    return encrypted;
  }

  /**
   * Is the value of WFEXLogDetail encrypted in db?
   * @param isEncrypted the status of encrypt
   */
  public void setEncrypted(boolean isEncrypted) {
    // encrypt() and decrypt() check this flag on each call. Changing it between the two calls
    // changes whether the value is transformed.
    encrypted = isEncrypted;
  }

  /**
   * Encrypt the value if encryption is required
   */
  public void encrypt() {
    // Does nothing when the flag is false. The flag is not changed here, so a second call passes
    // the already encrypted value to dbEncrypt again. Call it once per value.
    if (!isEncrypted()) return;
    setValue(CryptoUtils.dbEncrypt(getValue()));
  }
  
  /**
   * Decrypt the value if decryption is required
   */
  public void decrypt() {
    // Does nothing when the flag is false. When true, the value is expected to hold the output of
    // dbEncrypt.
    if (!isEncrypted()) return;
    setValue(CryptoUtils.dbDecrypt(getValue()));
  }
}
