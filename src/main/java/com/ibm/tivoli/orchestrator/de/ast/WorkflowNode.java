/*
 * Describes a workflow declaration: a name, an ordered parameter list, a body in the inherited
 * scope, and settings for abstract, locale sensitivity, an implemented logical operation and a
 * legacy id. traverse walks the body only when visit returns true, and endVisit always runs. No
 * separate parameters node exists: addParametersNode returns the workflow itself, so parameters
 * attach directly to it.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import java.util.ArrayList;
import java.util.List;

public class WorkflowNode extends AbstractScopeNode {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  public static final String ELEMENT = "workflow";

  public static final String PARAMETERS_ELEMENT = "parameters";

  private String name;
  
  /**
   * Backs isAbstract and setAbstract.
   */
  private boolean virtual;

  private List parameters = new ArrayList(10);

  public WorkflowNode() {
    super(ELEMENT);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setAbstract(boolean virtual) {
    this.virtual = virtual;
  }
  
  public boolean isAbstract() {
    return this.virtual;
  }
  
  public WorkflowNode addParametersNode() {
      // Returns this workflow, so a caller's later addParameterNode calls add to this workflow's
      // own list.
      return this;
  }
  
  public ParameterNode addParameterNode() {
    ParameterNode parameter = new ParameterNode();
    parameters.add(parameter);
    return parameter;
  }

  public ParameterNode[] getParameters() {
    // Copies the parameters into a new array in the order they were added; changing the array does
    // not change the list.
    return (ParameterNode[]) parameters.toArray(new ParameterNode[parameters.size()]);
  }

  public void traverse(ASTVisitor visitor) {
    if (visitor.visit(this))
      scope.traverse(visitor);
    visitor.endVisit(this);
  }

  /**
   * Null means the workflow implements no logical operation, and the text printer then writes no
   * implements clause.
   */
  private String implementsLogicalOperation = null;
  public String getImplementsLogicalOperation() {
      return implementsLogicalOperation;
  }
  public void setImplementsLogicalOperation(String implementsLogicalOperation) {
    this.implementsLogicalOperation = implementsLogicalOperation;
  }

  
  
  /**
   * True by default; the text printer writes LocaleInsensitive only when this is false.
   */
  private boolean localeSensitive= true;

  private String legacyWorkflowId;

  public boolean isLocaleSensitive() {
      return localeSensitive;
  }

  public void setLocaleSensitive(boolean localeSensitive) {
      this.localeSensitive=localeSensitive;
  }


  public String getLegacyWorkflowId() {
      return legacyWorkflowId;
  }

  public void setLegacyWorkflowId(String legacyWorkflowId) {
      this.legacyWorkflowId=legacyWorkflowId;
  }
}
