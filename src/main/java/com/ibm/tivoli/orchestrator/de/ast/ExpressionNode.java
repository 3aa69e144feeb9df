/*
 * Holds one expression as a language string and its text, with an optional ParameterBindingsNode
 * child. The language can be any string; the class offers constants for the usual kinds. traverse
 * calls visitor.visit on this node and goes into the bindings only when visit returns true and a
 * bindings node exists. It calls endVisit last in either case.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ExpressionNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String JYTHON_EXPRESSION  = "Jython";

    public static final String DCMQUERY_EXPRESSION  = "DCMQuery";

    public static final String JAVA_EXPRESSION = "Java";

    public static final String EXPLICIT_VALUE = "ExplicitValue";

    public static final String VARIABLE_VALUE = "Variable";

    public static final String ELEMENT = "expression";

    public ExpressionNode() {
        super(ELEMENT);
    }

    /**
     * Calls the no-argument constructor first so that the element name reaches ASTNode before
     * language and text are stored.
     */
    public ExpressionNode(String language, String text) {
        this();

        this.language = language;
        this.text = text;
    }

    /* Text */
    private String text = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /* Language */
    private String language = null;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /* ParameterBindings */
    private ParameterBindingsNode parameters = null;

    /**
     * Creates a new empty bindings node and replaces any existing one, which drops bindings added
     * earlier; callers fill the returned node.
     */
    public ParameterBindingsNode addParameterBindingsNode() {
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
            if (parameters != null) {
                parameters.traverse(visitor);
            }
        }
        // endVisit runs even when visit returned false, so every visit of this node is paired with
        // an endVisit.
        visitor.endVisit(this);
    }

}
