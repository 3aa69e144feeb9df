/*
 * Represents a loop activity with a variable name and a select string, both kept as plain strings,
 * whose body is the inherited scope. traverse visits this node, then the scope when visit returns
 * true, then endVisit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ForEachNode extends AbstractScopeNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT = "for-each";
    
    public ForEachNode() {
        super(ELEMENT);
    }
      
    /**
     * Name of the loop variable; null until setVariable is called.
     */
    private String variable;

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * Select string, kept as given; nothing in this class checks or evaluates it.
     */
    private String select;

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
        if (visitor.visit(this)) {
            scope.traverse(visitor);
        }
        visitor.endVisit(this);
    }
}
