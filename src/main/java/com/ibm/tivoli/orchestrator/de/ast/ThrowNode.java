/*
 * Describes a throw statement as an exception type plus an optional message, given either as
 * literal text or as a variable name. It is a leaf: traverse calls only visit, never endVisit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ThrowNode extends ASTNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "throw";

  private String exceptionType = null;

  /**
   * A literal message; when it is set, the text printer ignores exceptionMessageVariableName.
   */
  private String exceptionMessage = null;

  /**
   * Name of a variable holding the message, printed only when no literal message is set.
   */
  private String exceptionMessageVariableName = null;

  public ThrowNode() {
    super(ELEMENT);
  }

  /**
   * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
   */
  public void traverse(ASTVisitor visitor) {
    visitor.visit(this);
  }

  public String getExceptionType() {
    return exceptionType;
  }

  public void setExceptionType(String exceptionType) {
    this.exceptionType = exceptionType;
  }

  public String getExceptionMessage() {
    return exceptionMessage;
  }

  public void setExceptionMessage(String exceptionMessage) {
    this.exceptionMessage = exceptionMessage;
  }

  public String getExceptionMessageVariableName() {
    return exceptionMessageVariableName;
  }

  public void setExceptionMessageVariableName(
    String exceptionMessageVariableName
  ) {
    this.exceptionMessageVariableName = exceptionMessageVariableName;
  }

}
