/*
 * Models a conditional with one condition ExpressionNode, a ThenNode and an optional ElseNode.
 * Each child is created by its add method, which replaces any earlier child of that kind. traverse
 * visits the condition, then the then branch, then the else branch when one exists.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class IfNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT = "if";

    public IfNode() {
        super(ELEMENT);
    }

    private ThenNode thenNode;

    private ElseNode elseNode;

    private ExpressionNode expression;

    public void traverse(ASTVisitor visitor) {
        // The condition and the then branch are traversed without null checks, so both must be set
        // before traverse is called; only the else branch may be absent.
        if (visitor.visit(this)) {
            expression.traverse(visitor);
            thenNode.traverse(visitor);
            if (elseNode != null)
                elseNode.traverse(visitor);
        }
        visitor.endVisit(this);
    }

    public ThenNode addThenNode() {
        thenNode = new ThenNode();
        return thenNode;
    }

    public ThenNode getThen() {
        return thenNode;
    }

    public ElseNode addElseNode() {
        elseNode = new ElseNode();
        return elseNode;
    }

    public ElseNode getElse() {
        return elseNode;
    }

    /**
     * Any existing condition is discarded and replaced by a new empty ExpressionNode, which the
     * caller then fills with language and text.
     */
    public ExpressionNode addExpressionNode() {
        if (expression != null) {
            // TODO: log duplicate
        }
        
        expression = new ExpressionNode();
        return expression;
    }

    public void setExpressionNode(ExpressionNode expression) {
        this.expression = expression;
    }

    public ExpressionNode getExpressionNode() {
        return expression;
    }
}
