/*
 * Base for instructions that act on the data center model; it holds the operand names they share.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

public abstract class DCMACCESS extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Its string value is passed to the query engine as the expression that selects the target
     * objects.
     */
    public static final String PARENT_OPERAND = "parent";
    public static final String SCRIPT_OPERAND = "script";

}
