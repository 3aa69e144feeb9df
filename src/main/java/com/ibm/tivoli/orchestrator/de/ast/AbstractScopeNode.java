/*
 * Base for nodes that own a single nested body scope. addScopeNode creates it and getScope exposes
 * it. Subclass traverse methods dereference scope, so addScopeNode must be called before any
 * traversal.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public abstract class AbstractScopeNode extends ASTNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Null until addScopeNode runs.
     */
    protected ScopeNode scope;

    AbstractScopeNode(String nodeName) {
        super(nodeName);
    }

    /**
     * A second call drops the earlier scope and everything added to it, and returns a fresh empty
     * one.
     */
    public ScopeNode addScopeNode() {
        if (scope != null) {
            // an existing scope is replaced
        }
        scope = new ScopeNode();
        return scope;
    }

    public ScopeNode getScope() {
        return scope;
    }

}
