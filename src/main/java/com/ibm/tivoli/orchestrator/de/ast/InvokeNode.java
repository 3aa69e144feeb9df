/*
 * Describes a call made up of a type string, an operation name and an optional
 * ParameterBindingsNode holding the argument expressions. The class offers workflow and java
 * constants for the type. Traversal visits the node, then its bindings when they exist and visit
 * returned true, then endVisit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class InvokeNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT = "invoke";

    public InvokeNode() {
        super(ELEMENT);
    }

    /* Type */
    private String type = null;

    /**
     * These are the values meant for setType, but setType stores any string it is given without
     * comparing it to them.
     */
    public final static String TYPE_WORKFLOW = "workflow";

    public final static String TYPE_JAVA = "java";

    /* Operation */
    private String operation = null;

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /* ParameterBindings */
    private ParameterBindingsNode parameters = null;

    /**
     * Builds a new empty bindings node and overwrites any existing one, so arguments added earlier
     * are dropped.
     */
    public ParameterBindingsNode addParameterBindingsNode() {
        if (parameters != null) {
            // TODO duplicate
        }
        
        parameters = new ParameterBindingsNode();
        return parameters;
    }

    public ParameterBindingsNode getParameterBindingsNode() {
        return parameters;
    }

    public void setParameterBindingsNode(ParameterBindingsNode parameters) {
        this.parameters = parameters;
    }

    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            // Bindings are optional, so a call with no arguments traverses only this node.
            if (parameters != null)
                parameters.traverse(visitor);            
        }
        visitor.endVisit(this);
    }

}
