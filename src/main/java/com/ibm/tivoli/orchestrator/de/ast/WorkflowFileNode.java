/*
 * Root of one parsed workflow file. It holds the leading comment and blank-line nodes in source
 * order plus a single workflow. traverse visits the leading nodes first and then the workflow, and
 * endVisit runs whether or not visit returned true.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkflowFileNode extends ASTNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "workflow-file";

  /**
   * Comment and empty-line nodes share this list, so their order of insertion is the order they
   * are printed.
   */
  private List comments = new ArrayList();

  private WorkflowNode workflow;

  public WorkflowFileNode() {
    super(ELEMENT);
  }

  public void setWorkflow(WorkflowNode workflow) {
    this.workflow = workflow;
  }

  public WorkflowNode getWorkflow() {
    return workflow;
  }

  public WorkflowNode addWorkflowNode() {
    // Replaces any earlier workflow; the file holds only one.
    workflow = new WorkflowNode();
    return workflow;
  }

  public CommentNode addCommentNode() {
    CommentNode node = new CommentNode();
    comments.add(node);
    return node;
  }

  public CommentNode[] getComments() {
    return (CommentNode[]) comments.toArray(new CommentNode[comments.size()]);
  }

  public void traverse(ASTVisitor visitor) {
    if (visitor.visit(this)) {
      Iterator commentsIter = comments.iterator();
      while (commentsIter.hasNext()) {
        ASTNode node = (ASTNode) commentsIter.next();
        node.traverse(visitor);
      }
      // The workflow must be set before traversal, since it is used here without a null check.
      workflow.traverse(visitor);
    }
    visitor.endVisit(this);
  }

  public EmptyLineNode addEmptyLineNode() {
    EmptyLineNode node = new EmptyLineNode();
    comments.add(node);
    return node;
  }

}
