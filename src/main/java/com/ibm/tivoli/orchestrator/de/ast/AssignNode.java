/*
 * Assignment node that binds a variable name to one child expression. The parser sets the name and
 * either creates the expression with addExpressionNode or supplies one with setExpressionNode.
 * Traversal visits the node, walks the expression only if the visitor asks, and always ends with
 * endVisit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class AssignNode extends ASTNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String ELEMENT = "assign";

    public AssignNode() {
        this(ELEMENT);
    }

    /**
     * Lets a subclass reuse the assignment structure under its own element name.
     */
    protected AssignNode( String nodeName ) {
        super(nodeName);
    }

    /**
     * Null until setName is called.
     */
    private String name = null;

    private ExpressionNode expression;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Calling this again discards the earlier expression and its contents.
     */
    public ExpressionNode addExpressionNode() {
        if (expression!=null) {
            // an existing expression is replaced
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

    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            // No null check: the expression must be set before traversal whenever the visitor
            // returns true, or this throws NullPointerException.
            expression.traverse(visitor);
        }
        visitor.endVisit(this);
    }

}
