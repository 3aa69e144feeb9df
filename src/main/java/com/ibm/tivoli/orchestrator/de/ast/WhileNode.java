/*
 * Models a loop as a condition expression plus a body in the inherited scope. When visit returns
 * true, traverse walks the condition and then the body; endVisit always runs.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class WhileNode extends AbstractScopeNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "while";

  private ExpressionNode expression;

  public WhileNode() {
    super(ELEMENT);
  }

  public ExpressionNode addExpressionNode() {
    expression = new ExpressionNode();
    return expression;
  }

  public void setExpressionNode(ExpressionNode expression) {
    this.expression = expression;
  }

  public ExpressionNode getExpressionNode() {
    return expression;
  }

  public void traverse(
    ASTVisitor visitor
  ) {
    if (visitor.visit(this)) {
      // The condition must be set before traversal, since it is used here without a null check.
      expression.traverse(visitor);
      scope.traverse(visitor);
    }
    visitor.endVisit(this);
  }
}
