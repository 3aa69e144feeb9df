/*
 * Marks a rethrow step in the tree; it has no fields or children, so traverse only calls
 * visitor.visit on it.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class RethrowNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT = "rethrow";
    
    public RethrowNode() {
        super(ELEMENT);
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
        // The boolean returned by visit is not used, since there is nothing beneath this node to
        // go into.
        visitor.visit(this);
        // No children
    }

}
