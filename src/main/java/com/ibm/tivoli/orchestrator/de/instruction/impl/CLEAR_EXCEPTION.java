/*
 * Removes the two internal variables that hold a thrown exception's type and message from the
 * current frame, then advances to the next instruction.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;

public class CLEAR_EXCEPTION extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public static final String OPCODE="CLEAR_EXCEPTION";
    
    public static final boolean XA = true;
    
    protected Long execute(WorkflowExecutionThread thread, int retry) throws SQLException, DeploymentException {

        // The message variable's name matches the one CREATE_CATCH_VARIABLE reads; both removals
        // use the frame set by the base class.
        getStackDAO().removeInternalVariable(conn(), frame.getId(), "thrown_exception_type");
        getStackDAO().removeInternalVariable(conn(), frame.getId(), "thrown_exception_message");
        
        return super.execute(thread, retry);
    }

    public String getOpcode() {
        return OPCODE;
    }

}
