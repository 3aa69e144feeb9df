/*
 * Models a log statement with a severity level string, which starts at INFO, and at most one
 * message ExpressionNode. The add method creates the expression and the setter installs a given
 * one. traverse goes into the expression when it exists and visit allows it.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class LogNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public final static String ELEMENT  = "log";

    /**
     * These are the level values meant for setLevel, but setLevel stores whatever string it
     * receives without checking it against them.
     */
    public final static String INFO = "info";
    public final static String WARNING = "warning";
    public final static String ERROR = "error";

    public LogNode() {
        super(ELEMENT);
    }
    
    /* Expression */
    private ExpressionNode expression = null;

    /**
     * A second call replaces the first expression with a new empty one and returns the new one.
     */
    public ExpressionNode addExpressionNode() {
        if (expression != null) {
            // TODO: cannot contain more than one
            // log and return same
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

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            // An unset expression is skipped, so a log node with no message still gets its visit
            // and endVisit calls.
            if (expression != null) {
                expression.traverse(visitor);
            }
        }
        visitor.endVisit(this);
    }
    
    /**
     * level
     */
    private String level = INFO;
    
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }   
}
