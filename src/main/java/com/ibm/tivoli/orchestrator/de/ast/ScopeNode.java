/*
 * Holds the ordered list of activity nodes that makes up a block body. Each add method creates one
 * activity of a given type, appends it, and returns it for the caller to fill in. traverse then
 * walks the list in insertion order. isVariableDeclared scans only the VariableNode entries
 * directly in this list.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScopeNode extends ASTNode {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";
    public static final String ELEMENT = "scope";

    public ScopeNode() {
        super(ELEMENT);
    }

    /**
     * Activities are kept in the order they were added. The capacity of 10 is only the starting
     * size; the list grows as needed.
     */
    private List activities = new ArrayList(10);

    /**
     * Returns a new array each call, so callers can iterate or change it without affecting the
     * list; an empty scope gives a zero-length array.
     */
    public ASTNode[] getActivities() {
        return (ASTNode[]) activities.toArray(new ASTNode[activities.size()]);
    }

    /**
     * Every add method follows this pattern: create, append to the end of activities, return. A
     * node therefore keeps the position it had when it was added, even if the caller fills it in
     * later.
     */
    public EmptyNode addEmptyNode() {
        EmptyNode node = new EmptyNode();
        activities.add(node);
        return node;
    }

    public InvokeNode addInvokeNode() {
        InvokeNode node = new InvokeNode();
        activities.add(node);
        return node;
    }

    public AssignNode addAssignNode() {
        AssignNode node = new AssignNode();
        activities.add(node);
        return node;
    }

    public WhileNode addWhileNode() {
        WhileNode node = new WhileNode();
        activities.add(node);
        return node;
    }

    public ForEachNode addForEachNode() {
        ForEachNode node = new ForEachNode();
        activities.add(node);
        return node;
    }

    public VariableNode addVariableNode() {
        VariableNode node = new VariableNode();
        activities.add(node);
        return node;
    }

    public CommentNode addCommentNode() {
        CommentNode node = new CommentNode();
        activities.add(node);
        return node;
    }

    public IfNode addIfNode() {
        IfNode node = new IfNode();
        activities.add(node);
        return node;
    }

    /**
     * Variables have no separate container node. Returning this scope puts declarations added
     * through the result into this same activity list, where isVariableDeclared can find them.
     */
    public ScopeNode addVariablesNode() {
        return this; // support 'variables' by this scope
    }

    public DCMInsertNode addDcmInsertNode() {
        DCMInsertNode node = new DCMInsertNode();
        activities.add(node);
        return node;
    }

    public DCMUpdateNode addDcmUpdateNode() {
        DCMUpdateNode node = new DCMUpdateNode();
        activities.add(node);
        return node;
    }

    public DCMDeleteNode addDcmDeleteNode() {
        DCMDeleteNode node = new DCMDeleteNode();
        activities.add(node);
        return node;
    }

    public ScriptletNode addScriptletNode() {
        ScriptletNode node = new ScriptletNode();
        activities.add(node);
        return node;
    }

    /**
     * visit decides whether the activities are walked; endVisit is called either way.
     */
    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            traverseActivities(visitor);
        }
        visitor.endVisit(this);
    }

    /**
     * Unlike traverse, this calls neither visit nor endVisit for the scope itself; it only
     * traverses each child in list order.
     */
    public void traverseActivities(ASTVisitor visitor) {
        Iterator actIter = activities.iterator();
        while (actIter.hasNext()) {
            ASTNode node = (ASTNode) actIter.next();
            node.traverse(visitor);
        }
    }

    public TryNode addTryNode() {
        TryNode node = new TryNode();
        activities.add(node);
        return node;
    }

    /**
     * Determines if a variable of a given name is declared in this scope.
     */
    public boolean isVariableDeclared(String variableName) {
        // A null name returns false at once, before the loop could call equals on it.
        if (variableName == null)
            return false;
        Iterator iterActivities = activities.iterator();
        while (iterActivities.hasNext()) {
            Object oActivity = iterActivities.next();
            // Only direct VariableNode entries count, so a variable declared inside a nested
            // activity such as an if or a while is not found here. For example, after a
            // VariableNode named x is added, isVariableDeclared("x") is true and
            // isVariableDeclared("X") is false, because equals is case-sensitive.
            if (oActivity instanceof VariableNode) {
                VariableNode varNode = (VariableNode) oActivity;
                if (variableName.equals(varNode.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throw and rethrow nodes are appended like any other activity; their position in the list
     * fixes where traverse reaches them.
     */
    public ThrowNode addThrowNode() {
        ThrowNode node = new ThrowNode();
        activities.add(node);
        return node;
    }

    public RethrowNode addRethrowNode() {
        RethrowNode node = new RethrowNode();
        activities.add(node);
        return node;
    }

    public CheckDeviceLocaleNode addCheckDeviceLocaleNode() {
        CheckDeviceLocaleNode node = new CheckDeviceLocaleNode();
        activities.add(node);
        return node;
    }

    public LogNode addLogNode() {
        LogNode node = new LogNode();
        activities.add(node);
        return node;
    }
    
    public EmptyLineNode addEmptyLineNode() {
        EmptyLineNode node = new EmptyLineNode();
        activities.add(node);
        return node;
    }
}
