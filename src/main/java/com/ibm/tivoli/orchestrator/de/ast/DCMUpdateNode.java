/*
 * Leaf node for the dcm-update element; its data, parent and delimiter come from the DCM access
 * base.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class DCMUpdateNode extends AbstractDCMAccessNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String ELEMENT = "dcm-update";

    public DCMUpdateNode() {
        super(ELEMENT);
    }

    /**
     * One void callback, no endVisit, and nothing beneath it is walked.
     */
    public void traverse(ASTVisitor visitor) {
        visitor.visit(this);
    }

}
