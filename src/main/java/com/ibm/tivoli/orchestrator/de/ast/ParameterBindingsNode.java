/*
 * Holds an ordered list of argument ExpressionNodes. Both add methods append to the list, so
 * insertion order is kept. getParameterBindings returns the expressions in that order, and
 * traverse visits them in that order once visit returns true.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterBindingsNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";
    
    public static final String ELEMENT = "parameter-bindings";
    
    public ParameterBindingsNode() {
        super(ELEMENT);
    }

    /* ParameterBindings */
    private List parameters = new ArrayList();

    /**
     * Creates an empty expression and appends it. The list never checks its contents, so repeated
     * expressions are allowed.
     */
    public ExpressionNode addExpressionNode() {
        ExpressionNode node = new ExpressionNode();
        parameters.add(node);
        return node;
    }

    public void addExpressionNode(ExpressionNode node) {
        parameters.add(node);
    }

    /**
     * Returns a new array sized to the list, so empty bindings give a zero-length array rather
     * than null, and changing the array leaves the list unchanged.
     */
    public ExpressionNode[] getParameterBindings() {
        return (ExpressionNode[]) parameters.toArray(new ExpressionNode[parameters.size()]);
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            Iterator iter = parameters.iterator();
            while (iter.hasNext()) {
                // The cast holds because both add methods only accept ExpressionNode.
                ExpressionNode node = (ExpressionNode) iter.next();
                node.traverse(visitor);
            }
        }
        visitor.endVisit(this);
    }
    
}
