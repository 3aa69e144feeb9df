/*
 * Models a scriptlet: a ScriptNode body with a language, an optional target, parameter bindings, a
 * credentials key and a timeout. Each child has an add method that creates a new empty child and
 * replaces any earlier one. All children except the script also have a setter. traverse goes into
 * the children in a fixed order.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ScriptletNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    private TargetNode target;

    private ParameterBindingsNode parameters;

    /**
     * Language name, stored as given; nothing in this class checks it.
     */
    private String language;

    private CredentialsKeyNode credentialsKey;

    private ScriptNode script;

    public static final String ELEMENT = "scriptlet";

    /** timeout value for the invocation of a scriptlet */
    private Integer timeout;
    
    public ScriptletNode() {
        super(ELEMENT);
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
        // Children are visited as parameters, target, credentials key, then script. The first
        // three are skipped when null, but the script is traversed without a check, so
        // addScriptNode must have been called before traverse.
        if (visitor.visit(this)) {
            if (parameters != null)
                parameters.traverse(visitor);
            if (target != null)
                target.traverse(visitor);
            if (credentialsKey != null)
                credentialsKey.traverse(visitor);
            script.traverse(visitor);
        }
        visitor.endVisit(this);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Always returns a new TargetNode; an existing target and anything built into it are
     * discarded.
     */
    public TargetNode addTargetNode() {

        if (target != null) {
            // TODO: error on duplicate
            // but just replace...
        }

        target = new TargetNode();
        return target;
    }

    public void setTargetNode(TargetNode target) {
        this.target = target;
    }

    public TargetNode getTargetNode() {
        return target;
    }

    public CredentialsKeyNode addCredentialsKeyNode() {
        if (credentialsKey != null) {
            // TODO: error on duplicate
            // but just replace...
        }
        credentialsKey = new CredentialsKeyNode();
        return credentialsKey;
    }

    public void setCredentialsKeyNode(CredentialsKeyNode credentialsKey) {
        this.credentialsKey = credentialsKey;
    }

    public CredentialsKeyNode getCredentialsKeyNode() {
        return credentialsKey;
    }

    /**
     * There is no setter for the script, so this method is the only way to attach one, and a
     * second call drops the earlier script and its text.
     */
    public ScriptNode addScriptNode() {
        if (script != null) {
            // TODO: error on duplicate
            // but just replace...
        }
        script = new ScriptNode();
        return script;
    }

    public ScriptNode getScriptNode() {
        return script;
    }

    /**
     * Replaces any existing bindings with a new empty node, the same replace-on-add rule as the
     * other children.
     */
    public ParameterBindingsNode addParameterBindingsNode() {
        if (parameters != null) {
            // TODO: error on duplicate
            // but just replace...
        }
        parameters = new ParameterBindingsNode();
        return parameters;
    }

    public void setParameterBindingsNode(ParameterBindingsNode parameters) {
        this.parameters = parameters;
    }

    public ParameterBindingsNode getParameterBindingsNode() {
        return parameters;
    }
    
    /**
     * Timeout is an Integer, so it stays null when unset; no range or sign check is made here.
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
    
    public Integer getTimeout() {
        return timeout;
    }

}
