/*
 * Base visitor that lets a subclass override only the node types it cares about. Every callback is
 * a no-op, and each boolean visit, apart from the expression one, returns true, so a traversal
 * started from any node walks the whole tree below it. Because of the expression exception,
 * expression subtrees are skipped unless a subclass overrides that visit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

/**
 * A default ASTVisitor whose boolean visit methods return true (except for
 * expressions) and whose other methods do nothing
 *
 */
public class DefaultASTVisitor implements ASTVisitor {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Returning true lets the workflow's children be walked. An override that returns false skips
     * them, but endVisit still runs.
     */
    public boolean visit(WorkflowNode workflow) {
        return true;
    }

    public void endVisit(WorkflowNode workflow) {
    }

    public void visit(EmptyNode node) {
    }

    public boolean visit(InvokeNode node) {
        return true;
    }

    public boolean visit(VariableNode node) {
        return true;
    }

    public void visit(CommentNode node) {
    }

    public void visit(EmptyLineNode node) {
    }

    public boolean visit(IfNode node) {
        return true;
    }

    public void endVisit(IfNode node) {
    }

    public void visit(ThenNode node) {
    }

    public void endVisit(ThenNode node) {
    }

    public void visit(ElseNode node) {
    }

    public void endVisit(ElseNode node) {
    }

    public boolean visit(WhileNode node) {
        return true;
    }

    public void endVisit(WhileNode node) {
    }

    public boolean visit(ForEachNode node) {
        return true;
    }

    public void endVisit(ForEachNode node) {
    }

    public boolean visit(AssignNode node) {
        return true;
    }

    /**
     * Scopes hold the nested statements of if, loop, try and catch bodies, so returning false here
     * would hide all of those statements from the visitor.
     */
    public boolean visit(ScopeNode node) {
        return true;
    }

    public void endVisit(ScopeNode node) {
    }

    public boolean visit(WorkflowFileNode node) {
        return true;
    }

    public void endVisit(WorkflowFileNode node) {    	
    }

    public void visit(DCMInsertNode node) {
    }

    public boolean visit(ScriptletNode node) {
        return true;
    }

    public void endVisit(ScriptletNode node) {
    }

    public boolean visit(TryNode node) {
        return true;
    }

    public void endVisit(TryNode node) {
    }

    public boolean visit(CatchNode node) {
        return true;
    }

    public void endVisit(CatchNode node) {
    }

    public boolean visit(CatchAllNode node) {
        return true;
    }

    public void endVisit(CatchAllNode node) {
    }

    public boolean visit(FinallyNode node) {
        return true;
    }

    public void endVisit(FinallyNode node) {
    }

    public void visit(ThrowNode node) {
    }

    public void visit(RethrowNode node) {
    }

    public void visit(CheckDeviceLocaleNode node) {
    }

    public void endVisit(InvokeNode node) {
    }

    public void endVisit(VariableNode node) {
    }

    public void endVisit(AssignNode node) {
    }

    /**
     * Returning false means assignment and credentials-key traversals call
     * endVisit(ExpressionNode) without walking the expression's own children. Subclasses that need
     * expression contents must override this to return true.
     */
    public boolean visit(ExpressionNode node) {
        return false;
    }

    public void endVisit(ExpressionNode node) {
    }

    /**
     * Returns true so that parameter binding children are walked by default.
     */
    public boolean visit(ParameterBindingsNode parameters) {
        return true;
    }

    public void endVisit(ParameterBindingsNode parameters) {
    }

    public void visit(DCMDeleteNode node) {
    }

    public void visit(DCMUpdateNode node) {
    }

    public void visit(ScriptNode node) {
    }

    public boolean visit(LogNode node) {
        return true;
    }

    public void endVisit(LogNode node) {
    }

    public boolean visit(CredentialsKeyNode node) {
        return true;
    }

    public void endVisit(CredentialsKeyNode node) {
    }

    public boolean visit(TargetNode node){
    	return true;
    }
    
    public void endVisit(TargetNode node){
    	
    }
}
