/*
 * Shared base for catch and catch-all nodes. It adds the name of the variable that receives the
 * caught exception on top of the body scope that AbstractScopeNode provides.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public abstract class AbstractCatchNode extends AbstractScopeNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Null until setExceptionVariable is called; nothing here requires it to be set.
     */
    private String exceptionVariable;

    public AbstractCatchNode(String nodeName) {
        super(nodeName);
    }

    public String getExceptionVariable() {
        return exceptionVariable;
    }

    public void setExceptionVariable(String string) {
        exceptionVariable = string;
    }

}
