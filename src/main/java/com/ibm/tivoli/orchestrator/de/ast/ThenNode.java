/*
 * Holds the body of an if's then branch: traverse always calls visit, then walks the inherited
 * scope, then endVisit, because visit(ThenNode) returns nothing that could stop the walk.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ThenNode extends AbstractScopeNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "then";

  public ThenNode() {
    super(ELEMENT);
  }

  public void traverse(ASTVisitor visitor) {
    visitor.visit(this);
    scope.traverse(visitor);
    visitor.endVisit(this);
  }
}
