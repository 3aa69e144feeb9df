/*
 * Abstract base for deployment-engine plugins: subclasses supply doIt and may override undoIt,
 * which does nothing here. Helpers read variables from a ParameterStack and turn their text into
 * checked strings, integers or booleans, raising DeploymentException on bad input.
 * replaceVariableString expands delimiter-wrapped names using the static delimiter, which
 * setDelimiter changes for every driver at once.
 */
package com.quasavio.kanaha.de.javaplugin;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DEJavaPlugin;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.XmlSetting;

import org.jdom.Element;

public abstract class CommandDriver implements DEJavaPlugin {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Shared by all instances; replaceVariableString searches for this value, and setDelimiter
   * replaces it.
   */
  public static String varDelimiter = "%%";

  public static final int MILLISECONDS_PER_SECOND = 1000;
  /**
   * The constants through _5_MINUTES are milliseconds, e.g. _5_MINUTES is 60000 * 5 = 300000,
   * while the *_IN_SECONDS ones are plain seconds.
   */
  public static final int _1_SECOND = 1 * MILLISECONDS_PER_SECOND;
  public static final int _5_SECONDS = 5 * MILLISECONDS_PER_SECOND;
  public static final int _10_SECONDS = 10 * MILLISECONDS_PER_SECOND;
  public static final int _30_SECONDS = 30 * MILLISECONDS_PER_SECOND;
  public static final int _1_MINUTE = 60 * MILLISECONDS_PER_SECOND;
  public static final int _5_MINUTES = _1_MINUTE * 5;
  public static final int _1_SEC_IN_SECONDS = 1;
  public static final int _5_SEC_IN_SECONDS = 5;
  public static final int _10_SEC_IN_SECONDS = 10;
  public static final int _1_MIN_IN_SECONDS = 60;
  public static final int _2_MIN_IN_SECONDS = _1_MIN_IN_SECONDS * 2;

  /**
   * Null and text that is empty after trimming give false, so "  " is invalid while " a " is
   * valid.
   */
  public static boolean isValidString(String str) {
    if (str == null || str.trim().length() == 0)
      return false;
    else
      return true;
  }

  /**
   * Uses the variable's new value and rejects null or blank values, passing both the name and the
   * value into the error.
   */
  protected String getNonEmptyString(ParameterStack variableStack, String variableName) throws DeploymentException {
    String variableValue = variableStack.getVariableNewValue(variableName);
    if (isValidString(variableValue) == false) {
      throw new DeploymentException(DEErrorCode.COPDEX034EdeInvalidArgument, new String[] { variableName, variableValue });
    }
    return variableValue;
  }

  /**
   * Integer parsing does not trim, so "12" gives 12 while " 12", null or "1.5" are rethrown as
   * DeploymentException with the cause attached.
   */
  protected int stringToInt(String str) throws DeploymentException {
    try {
      return new Integer(str).intValue();
    } catch (Throwable t) {
      throw new DeploymentException(DEErrorCode.COPDEX035EdeInvalidIntValue, str, t);
    }
  }

  /**
   * The Boolean constructor gives true only for "true" in any letter case, and gives false for
   * every other string, including null.
   */
  protected boolean stringToBoolean(String str) throws DeploymentException {
    try {
      return new Boolean(str).booleanValue();
    } catch (Throwable t) {
      throw new DeploymentException(DEErrorCode.COPDEX034EdeInvalidArgument, str, t);
    }
  }

  /**
   * @param delimiter the delimiter to set
   */
  public static void setDelimiter(String delimiter) {
    varDelimiter = delimiter;
  }

  /**
   * Replaces every variable name enclosed between two delimiters with its value
   * from the stack. If any variable replacement occurs, recursively re-replace the returned value.
   * 
   * @param variableStack
   * @param oldStr
   * @param varDelimiter
   * @return
   */
  protected String replaceVariableString(ParameterStack variableStack, String oldStr, String varDelimiter) throws DeploymentException {
    // A null string or a null stack returns oldStr unchanged.
    if (oldStr != null && variableStack != null) {
      String newStr = "";
      int varDelimiterLen = varDelimiter.length();
      boolean replacedValues = false;
      // Each pass rebuilds the whole string and passes repeat while a delimiter pair was found, so
      // values that contain variables are expanded too. Example with "%%" and A = "x": "a%%A%%b"
      // becomes "axb", the next pass finds no pair, and "axb" is returned.
      do {
        newStr = "";
        replacedValues = false;
        int iBegin = 0;
        int index1 = oldStr.indexOf(CommandDriver.varDelimiter, iBegin);
        int index2 = oldStr.indexOf(CommandDriver.varDelimiter, index1 + varDelimiterLen);
        while (index1 != -1 && index2 != -1) {
          replacedValues = true;
          String varString = oldStr.substring(index1 +varDelimiterLen, index2);
          newStr += oldStr.substring(iBegin, index1);
          String strReplacement = variableStack.getVariableNewValue(varString);
          // A name with no value (null) is dropped, so its delimiters vanish with nothing in their
          // place.
          if (strReplacement != null)
          	newStr += strReplacement;
          iBegin = index2 + varDelimiterLen;
          index1 = oldStr.indexOf(CommandDriver.varDelimiter, iBegin);
          index2 = oldStr.indexOf(CommandDriver.varDelimiter, index1 +varDelimiterLen);
        }
        newStr += oldStr.substring(iBegin, oldStr.length());
        oldStr = newStr;
      } while(replacedValues);
      return newStr;
    } else 
      return oldStr;
  }
  
  abstract public void doIt(ParameterStack runtimeParameters) throws DeploymentException;

  public void undoIt(ParameterStack runtimeParameters) throws DeploymentException {
    // Nothing to undo by default
  }

  /**
   * Uses the local-temp-directory child of the engine config when both exist, otherwise the
   * java.io.tmpdir system property, and returns the element text unchecked.
   */
  protected String getDefaultLocalTempDirectory() throws DeploymentException {
    Element e = XmlSetting.getDeploymentEngineConfig();
    if (e == null)
      return System.getProperty("java.io.tmpdir");
    e = e.getChild("local-temp-directory");
    if (e == null)
      return System.getProperty("java.io.tmpdir");
    return e.getText();
  }
}
