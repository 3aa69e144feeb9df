/*
 * Models a try block. The protected body lives in the inherited scope, any number of catch clauses
 * are kept in the order added, and at most one catchall and one finally are held. When visit
 * returns true, traverse walks the body, each catch, the catchall and then the finally; endVisit
 * always runs.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TryNode extends AbstractScopeNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "try";

  public TryNode() {
    super(ELEMENT);
  }
  
  /**
   * getCatchNodes returns this list itself, so changes made through it also change what traverse
   * visits.
   */
  private ArrayList catchNodes = new ArrayList();

  private FinallyNode finallyNode;

  private CatchAllNode catchAllNode;
  
  public void traverse(ASTVisitor visitor) {
    if(visitor.visit(this)){
      scope.traverse(visitor);
      Iterator iterCatchNodes = catchNodes.iterator();
      while (iterCatchNodes.hasNext()) {
        CatchNode catchNode = (CatchNode) iterCatchNodes.next();
        catchNode.traverse(visitor);
      }
      if (catchAllNode!=null)
        catchAllNode.traverse(visitor);
      if (finallyNode!=null)
        finallyNode.traverse(visitor);
    }
    visitor.endVisit(this);
  }

  public CatchNode addCatchNode() {
    CatchNode catchNode = new CatchNode();
    catchNodes.add(catchNode);
    return catchNode;
  }

  public List getCatchNodes() {
    return catchNodes;
  }
  
  /**
   * @return Returns the catchAllNode.
   */
  public CatchAllNode addCatchAllNode() {
    // Calling this again replaces the earlier catchall instead of adding a second.
    catchAllNode = new CatchAllNode();
    return catchAllNode;
  }
  public CatchAllNode getCatchAllNode() {
    return catchAllNode;
  }

  public FinallyNode addFinallyNode() {
    // Calling this again replaces the earlier finally instead of adding a second.
    finallyNode = new FinallyNode();
    return finallyNode;
  }
  public FinallyNode getFinallyNode() {
    return finallyNode;
  }

}
