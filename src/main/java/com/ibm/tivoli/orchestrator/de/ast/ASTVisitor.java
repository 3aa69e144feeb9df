/*
 * Double-dispatch callbacks for walking the workflow syntax tree. A node's traverse calls the
 * matching visit, then visits its children, then calls endVisit. A visit that returns boolean
 * decides whether the children are walked. A void visit with no endVisit belongs to a leaf node
 * that makes just that one call.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public interface ASTVisitor {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Returning false skips the node's children. In the traverse methods shown, endVisit is still
     * called afterwards.
     */
    public boolean visit(WorkflowNode dom);
    public void endVisit(WorkflowNode dom);

    /**
     * Leaf callbacks like this one get no endVisit, so any per-node cleanup must happen inside
     * visit.
     */
    public void visit(EmptyNode node);

    public boolean visit(InvokeNode node);
    public void endVisit(InvokeNode node);

    public boolean visit(VariableNode var);
    public void endVisit(VariableNode var);

    public void visit(CommentNode node);

    public boolean visit(IfNode node);
    public void endVisit(IfNode node);

    /**
     * Else nodes call this void visit and then always traverse their scope, so a visitor cannot
     * prune an else branch from here.
     */
    public void visit(ThenNode node);
    public void endVisit(ThenNode node);

    public void visit(ElseNode node);
    public void endVisit(ElseNode node);

    public boolean visit(WhileNode node);
    public void endVisit(WhileNode node);

    public boolean visit(ForEachNode node);
    public void endVisit(ForEachNode node);

    public boolean visit(AssignNode node);
    public void endVisit(AssignNode node);

    public boolean visit(ScopeNode node);
    public void endVisit(ScopeNode node);

    public boolean visit(WorkflowFileNode node);
    public void endVisit(WorkflowFileNode node);

    public void visit(DCMInsertNode node);

    public void visit(DCMUpdateNode node);

    public void visit(DCMDeleteNode node);

    public boolean visit(ScriptletNode node);
    public void endVisit(ScriptletNode node);

    public boolean visit(TryNode node);
    public void endVisit(TryNode node);

    public boolean visit(CatchNode node);
    public void endVisit(CatchNode node);

    public boolean visit(CatchAllNode node);
    public void endVisit(CatchAllNode node);

    public boolean visit(FinallyNode node);
    public void endVisit(FinallyNode node);

    public void visit(ThrowNode node);

    public void visit(RethrowNode node);

    public void visit(CheckDeviceLocaleNode node);

    /**
     * The result controls whether assignment and credentials-key traversals descend into the
     * expression's children.
     */
    public boolean visit(ExpressionNode node);
    public void endVisit(ExpressionNode node);

    public boolean visit(ParameterBindingsNode binding);
    public void endVisit(ParameterBindingsNode binding);

    public void visit(ScriptNode node);

    public boolean visit(LogNode node);
    public void endVisit(LogNode node);

    public void visit(EmptyLineNode node);

    public boolean visit(TargetNode node);
    public void endVisit(TargetNode node);

    public boolean visit(CredentialsKeyNode node);
    public void endVisit(CredentialsKeyNode node);
}
