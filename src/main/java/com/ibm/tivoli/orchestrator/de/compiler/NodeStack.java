/*
 * Last-in, first-out stack of syntax tree nodes, kept in a linked list whose head is the top.
 * popNode and peekNode return null on an empty stack instead of throwing, so callers must check
 * for null. A pushed null cannot be told apart from an empty stack.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.ast.ASTNode;

import java.util.LinkedList;
import java.util.List;

class NodeStack {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	private final List nodes = new LinkedList();
    
    public void pushNode(ASTNode node) {
        nodes.add(0, node);
    }
    
    public ASTNode popNode() {
        if (nodes.size() == 0) {
            return null;
        }
        
        return (ASTNode) nodes.remove(0);
    }

    public ASTNode peekNode() {
        if (nodes.size() == 0) {
            return null;
        }
        
        return (ASTNode) nodes.get(0);
    }
}
