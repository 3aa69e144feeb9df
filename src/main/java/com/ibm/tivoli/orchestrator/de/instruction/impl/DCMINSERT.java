/*
 * Runs the DCMINSERT workflow instruction by reading its parent operand, its script operand and
 * the current frame's public variables, and passing them to the DCM query engine's insert. A blank
 * or absent parent selects the root form of insert; otherwise the parent string is passed first.
 * Once the insert has returned, the step's result comes from DCMACCESS.execute. Query engine
 * failures are rethrown as PersistentStateException.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineFactory;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.quasavio.kanaha.de.DeploymentException;

import java.sql.SQLException;
import java.util.Map;

public class DCMINSERT extends DCMACCESS {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * indicates whether this procedure runs in transaction scope
	 */
	public static boolean XA = true;

	public static final String OPCODE = "DCMINSERT";

	public String getOpcode() {
		return OPCODE;
	}

	protected Long execute(WorkflowExecutionThread thread, int retry) throws DeploymentException, SQLException {

		try {

			long instructionId = thread.getInstructionId();

			// The parent operand is optional; the lookup by instruction id and operand name can
			// give null, and the check below relies on that.
			StringOperand parent = 
				dtos.getStringOperandDto().findByInstructionIdAndName(conn(), instructionId, PARENT_OPERAND);
			String data =  getInstructionDAO().getScriptOperandValue(conn(), instructionId, SCRIPT_OPERAND);

			// Public variables are read from the frame this executor is running in and passed
			// whole to the engine together with the script text.
			Map vars = getStackDAO().getPublicVariablesMap(conn(), frame.getId());

			// Whitespace-only parents count as absent: a parent of "  " trims to length 0, so the
			// root-level insert is used.
			if (parent != null && parent.getStringValue().trim().length() != 0) {

				// INSERT SOMETHING UNDER A SPECIFIC PARENT

				DcmQueryEngineFactory.getInstance().insert(parent.getStringValue(), data, vars);

			} else  {

				// INSERT A (ROOT) ELEMENT

				DcmQueryEngineFactory.getInstance().insert(data, vars);
	
			}

			// Reached only after the engine call has returned, so the superclass result is
			// produced only for a completed insert.
			return super.execute(thread, retry);

		} catch (DcmQueryEngineException ex) {
			// Only DcmQueryEngineException is wrapped; SQLException and DeploymentException from
			// the lookups pass through unchanged.
			throw new PersistentStateException(ex);
		}

	}


}
