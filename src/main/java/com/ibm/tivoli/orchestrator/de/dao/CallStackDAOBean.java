package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.engine.DuplicatedVariableException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.UnexpectedDeploymentEngineException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * This DAO manages the call stack of a deployment request.
 * The call stack is created from a set of {@link CallStackFrame} objects.
 * Each call stack frame has a parent frame, that represents the calling stack frame,
 * and a next frame, that represents the sub-call (or null value if none).
 * </p>
 * <p>
 * This DAO also stores and manages variables used within each call stack frame.
 * A variable is looked up in the given stack frame first and then in its parent stack frames.
 * Variables can be:
 * <ul>
 * <li>internal variable, that are not visible in workflow</li>
 * <li>encrypted variable</li>
 * </ul>
 * </p>
 *
 */
public class CallStackDAOBean extends BaseDAO {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5724-F75\n" + //
			"(C) Copyright IBM Corp.  2003, 2004\n" + //
			"All Rights Reserved\n" + //
			"US Government Users Restricted Rights -Use, duplication or \n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static TIOLogger log = TIOLogger.getLogger(CallStackDAOBean.class.getName());

	/**
	 * Matches the allowDuplicateName flag of addInternalVariable, where true skips the name
	 * uniqueness check.
	 */
	public static final boolean ALLOW_DUPLICATE_VARIABLE_NAME = true;

	/**
	 * Pushes a call stack frame.
	 * 
	 * @return The call stack frame id.
	 */
	public long push(Connection conn, CallStackFrame frame) throws PersistentStateException {
		try {
			// The current top frame of the same thread is the frame the new one is linked after.
			// Null means the thread has no stack yet.
			CallStackFrame previous = peek(conn, frame.getWorkflowExecutionThreadId());
			long newFrameId;
			if (previous != null) {
				// A frame without a parent opens a level one deeper than the top (top at level 2
				// gives 3). A frame with a parent stays at the top's level.
				if (frame.getParentFrameId() == null) {
					// Create a new level
					frame.setCallLevel(previous.getCallLevel() + 1);
				} else {
					frame.setCallLevel(previous.getCallLevel());
				}
				// The insert comes first because its generated id is what the previous top stores
				// as its next frame. Both writes use the caller's connection, so they commit or
				// roll back with its transaction.
				newFrameId = dtos.getCallStackFrameDto().insert(conn, frame);
				previous.setNextFrameId(new Long(newFrameId));
				dtos.getCallStackFrameDto().update(conn, previous);
			} else {
				// The first frame of a thread starts at FIRST_CALL_LEVEL and has no previous frame
				// to link from.
				frame.setCallLevel(CallStackFrame.FIRST_CALL_LEVEL);
				newFrameId = dtos.getCallStackFrameDto().insert(conn, frame);
			}
			return newFrameId;
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Returns the top call stack frame.
	 * 
	 * @return The top call stack frame, or null value.
	 */
	public CallStackFrame peek(Connection conn, long threadId) throws PersistentStateException {
		try {
			// The top frame is looked up per workflow execution thread, so each thread keeps its
			// own stack.
			return dtos.getCallStackFrameDto().findTopFrameByWorkflowExecutionThreadId(conn, threadId);
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Removes the top call stack frame.
	 * In case workflow is registered to the call stack frame and if this registered workflow
	 * has some output parameters, then these outputs are registered to workflow execution log.
	 * 
	 */
	public Long discard(Connection conn, long threadId) throws PersistentStateException {
		// An empty stack is not an error: nothing is removed and null is returned.
		CallStackFrame frame = peek(conn, threadId);
		if (frame == null) {
			return null;
		}
		try {
			// Only frames bound to a workflow log its end and outputs. Other frames go straight to
			// removal.
			if (frame.getWorkflowId() != null) {
				Workflow workflow = dtos.getWorkflowDto().findByPrimaryKey(conn, frame.getWorkflowId());
				// The id of this log entry is what the output parameter details below are attached
				// to.
				long endWorkflowLogId = WorkflowExecutionLogger.log(
						conn,
						threadId,
						"info",
						"Workflow Stop",
						"End workflow '" + workflow.getName() + "' (id=" + workflow.getId() + ")");
				// Log output formal parameters of the call stack frame
				int iParameter = 0;
				// Output parameters get detail indexes 0, 1, 2... in the order the DTO returns
				// them. Input-only parameters use no index.
				Collection workflowFormalParams = dtos.getFormalParameterDto().findByWorkflowId(conn, workflow.getId());
				for (Iterator iterFormalParam = workflowFormalParams.iterator(); iterFormalParam.hasNext();) {
					FormalParameter formalParam = (FormalParameter) iterFormalParam.next();
					if (formalParam.isOutput()) {
						try {
							// The output is searched from this frame up through its parents, like
							// any public variable. A missing one is logged and skipped, so the
							// frame is still removed.
							StringVariable wfParam = getPublicVariable(conn, frame.getId(), formalParam.getName());
							WorkflowExecutionLogger.logDetail(conn, endWorkflowLogId, iParameter++, wfParam);
						} catch (NoSuchVariableException ex) {
							log.error(ex.getMessage(), ex);
						}
					}
				}
			}
			// remove variables
            Collection variables = dtos.getStringVariableDto().findByStackFrameId(conn, frame.getId());
			// Variables are deleted before their frame, so no variable row is left referring to a
			// frame id that no longer exists.
			for (Iterator iterVariable = variables.iterator(); iterVariable.hasNext();) {
				StringVariable variable = (StringVariable) iterVariable.next();
				dtos.getStringVariableDto().delete(conn, variable.getId());
			}
			// remove frame
			Long previousFrameId = null;
			// The frame whose next link points at this one is unlinked, so it no longer refers to
			// the deleted frame.
			CallStackFrame previous = dtos.getCallStackFrameDto().findPrevious(conn, new Long(frame.getId()));
			if (previous != null) {
				previous.setNextFrameId(null);
				dtos.getCallStackFrameDto().update(conn, previous);
				previousFrameId = new Long(previous.getId());
			}
			dtos.getCallStackFrameDto().delete(conn, frame.getId());
            // Null when no frame was linked to the discarded one.
            return previousFrameId;
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Add a variable visible in workflow editor to the specified stack frame.
	 * 
	 * @throws DuplicatedVariableException
	 *             The variable is not internal, is not an element of an array and the variable name
	 *             was already used in this call stack frame and outer call stack frames.
	 */
	public StringVariable addPublicVariable(Connection conn, long frameId, String variableName, String variableValue, boolean isEncrypted)
			throws DuplicatedVariableException {
		// Public variables always go through the duplicate check.
		return addVariable(conn, frameId, variableName, variableValue, isEncrypted, false, false);
	}

	/**
	 * Add an internal variable to the specified stack frame.
	 * <p>
	 * When <code>allowDuplicateName</code> is set, the variable name is not checked for uniqueness.
	 * </p>
	 * 
	 * @throws DuplicatedVariableException
	 *             The variable is not allow to have duplicate names and the variable name was
	 *             already used in this call stack frame and outer call stack frames.
	 */
	public StringVariable addInternalVariable(
			Connection conn,
			long frameId,
			String variableName,
			String variableValue,
			boolean isEncrypted,
			boolean allowDuplicateName)
			throws DuplicatedVariableException {
		return addVariable(conn, frameId, variableName, variableValue, isEncrypted, true, allowDuplicateName);
	}

	/**
	 * The duplicate check searches this frame and all parent frames, only among variables of the
	 * same internal or public kind at index -1. So one name may exist once as internal and once as
	 * public.
	 */
	private StringVariable addVariable(
			Connection conn,
			long frameId,
			String variableName,
			String variableValue,
			boolean isEncrypted,
			boolean isInternal,
			boolean allowDuplicateName)
			throws DuplicatedVariableException {
		if (!allowDuplicateName) {
			StringVariable variable = getVariable(conn, frameId, variableName, isInternal, -1);
			if (variable != null) {
				throw new DuplicatedVariableException(variableName);
			}
		}
		StringVariable variable = new StringVariable(frameId, variableName, variableValue, isEncrypted, isInternal);
		try {
			// The value is encrypted for the insert and decrypted afterwards, so the returned
			// object holds the plain value together with its new id.
			variable.encrypt();
			long variableId = dtos.getStringVariableDto().insert(conn, variable);
			variable.setId(variableId);
			variable.decrypt();
		} catch (SQLException ex) {
			// SQL failures surface as the unchecked PersistentStateException, so callers do not
			// declare them.
			throw new PersistentStateException(ex);
		}
		return variable;
	}

	/**
	 * Add an multi-occurenced variable to the specified stack frame.
	 */
	public void addArrayVariable(Connection conn, long frameId, String variableName, String[] variableValues, boolean isEncrypted, boolean isInternal) {
		if (variableValues == null || variableValues.length == 0) {
			return;
		}
		// Each element becomes its own row with the same name and index 0..n-1; three values give
		// indexes 0, 1 and 2. There is no duplicate check. A failure partway through leaves the
		// earlier rows inserted unless the caller's transaction rolls them back.
		for (int i = 0; i < variableValues.length; i++) {
			StringVariable variable = new StringVariable(frameId, variableName, variableValues[i], isEncrypted, isInternal);
			variable.setIndex(i);
			try {
				variable.encrypt();
				dtos.getStringVariableDto().insert(conn, variable);
			} catch (SQLException ex) {
				throw new PersistentStateException(ex);
			}
		}
	}

	/**
	 * Get the value of a variable visible in workflow editor from the specified stack frame or parent stack frames.
	 * 
	 * @param frameId
	 *            The stack frame identifier.
	 * @param variableName
	 *            The variable name.
	 */
	public String getPublicVariableValue(Connection conn, long frameId, String variableName) throws NoSuchVariableException,
			PersistentStateException {
		return getVariableValue(conn, frameId, variableName, false);
	}

	/**
	 * Get the value of an internal variable from the specified stack frame or parent stack frames.
	 * 
	 * @param frameId
	 *            The stack frame identifier.
	 * @param variableName
	 *            The variable name.
	 */
	public String getInternalVariableValue(Connection conn, long frameId, String variableName) throws NoSuchVariableException,
			PersistentStateException {
		return getVariableValue(conn, frameId, variableName, true);
	}

	/**
	 * Walks from the given frame up the parent chain and returns the first match. A variable in an
	 * inner frame therefore hides one of the same name in its callers.
	 */
	private String getVariableValue(Connection conn, long frameId, String variableName, boolean isInternal) throws NoSuchVariableException,
			PersistentStateException {
		try {
			CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frameId);
			while (frame != null) {
				StringVariable variable = dtos.getStringVariableDto().findByStackFrameIdNameIndexAndIsInternal(
						conn,
						frame.getId(),
						variableName,
						-1,
						isInternal);
				if (variable != null) {
					variable.decrypt();
					return variable.getValue();
				}
				if (frame.getParentFrameId() != null) {
					frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frame.getParentFrameId());
				} else {
					frame = null;
				}
			}
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		// Reached when the frame id is unknown or no frame in the chain holds the name.
		throw new NoSuchVariableException(variableName);
	}

	/**
	 * Get the value of an multi-occurenced variable from the specified stack frame or parent stack
	 * frames.
	 * 
	 * @param frameId
	 *            The stack frame identifier.
	 * @param arrayVariableName
	 *            The array variable name.
	 * @param index
	 *            The array index variable.
	 */
	public String getArrayInternalVariableValue(Connection conn, long frameId, String arrayVariableName, int index) throws NoSuchVariableException,
			PersistentStateException {
		try {
			CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frameId);
			while (frame != null) {
				// Only internal elements are searched. The error message names the element, for
				// example hosts[2].
				StringVariable variable = dtos.getStringVariableDto().findByStackFrameIdNameIndexAndIsInternal(
						conn,
						frame.getId(),
						arrayVariableName,
						index,
						true);
				if (variable != null) {
					variable.decrypt();
					return variable.getValue();
				}
				if (frame.getParentFrameId() != null) {
					frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frame.getParentFrameId());
				} else {
					frame = null;
				}
			}
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		throw new NoSuchVariableException(arrayVariableName + "[" + index + "]");
	}

	/**
	 * Set the value of an internal variable to the specified stack frame or parent stack frames.
	 * 
	 * @param frameId
	 *            The stack frame identifier.
	 * @param variableName
	 *            The variable name.
	 * @param variableValue
	 *            The value of the variable.
	 */
	public void setInternalVariableValue(Connection conn, long frameId, String variableName, String variableValue) throws NoSuchVariableException {
		// Passing false never clears encryption, because setVariableValue ORs the flag with the
		// stored one.
		setVariableValue(conn, frameId, variableName, variableValue, false, true);
	}

	/**
	 * Set the value of a public (editor's) variable to the specified stack frame or parent stack frames.
	 *
	 * @param frameId
	 * The stack frame identifier
	 * @param variableName
	 * The variable name.
	 * @param variableValue
	 * the value of the variable
	 */
	public void setPublicVariableValue(Connection conn, long frameId, String variableName, String variableValue) throws NoSuchVariableException {
		this.setPublicVariableValue(conn, frameId, variableName, variableValue, false);
	}

	/**
	 * Set the value of a public (editable) variable to the specified stack frame or parent stack frames.
	 * 
	 * @param frameId
	 *            The stack frame identifier.
	 * @param variableName
	 *            The variable name.
	 * @param variableValue
	 *            the value of the variable.
	 * @param isEncrypted
	 *            an encryption flag.
	 * @throws {@link NoSuchVariableException}
	 *            if the varaiable doesn't exists.
	 */
    public void setPublicVariableValue(Connection conn, long frameId, String variableName, String variableValue, boolean isEncrypted)
            throws NoSuchVariableException {
        setVariableValue(conn, frameId, variableName, variableValue, isEncrypted, false);
    }

	/**
	 * Set the value of a public (editable) variable to the specified stack frame or parent stack frames.
	 *
	 */
	public void setPublicVariableValues(Connection iConn, long iFrameId, Map iVars)
			throws NoSuchVariableException {
		// Keys and values must be Strings or the casts throw. Each entry is set separately, so an
		// unknown name throws NoSuchVariableException after the earlier entries have already been
		// updated.
		for (Iterator varsIter = iVars.keySet().iterator(); varsIter.hasNext();) {
			String lVarName = (String) varsIter.next();
			String lVarValue = (String) iVars.get(lVarName);
			this.setPublicVariableValue(iConn, iFrameId, lVarName, lVarValue);
		}
	}

	/**
	 * @throws {@link NoSuchVariableException}
	 *             will be thrown if the variable is not found
	 */
	public void setVariableValue(Connection conn, long frameId, String variableName, String variableValue, boolean isEncrypted, boolean isInternal)
			throws NoSuchVariableException {
		try {
			// The variable updated is the first match walking up from frameId, which may sit in a
			// parent frame. No variable is ever created here.
			StringVariable variable = getVariable(conn, frameId, variableName, isInternal, -1);
			if (variable == null) {
				throw new NoSuchVariableException(variableName);
			}
			variable.setValue(variableValue);
			// Encryption is sticky: once encrypted, a variable stays encrypted even when false is
			// passed.
			variable.setEncrypted(variable.isEncrypted() || isEncrypted);
			variable.encrypt();
			dtos.getStringVariableDto().update(conn, variable);
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Returns null rather than throwing when nothing matches. The returned variable is decrypted,
	 * so code that stores it again must encrypt it first, as setVariableValue does.
	 */
	private StringVariable getVariable(Connection conn, long frameId, String variableName, boolean isInternal, int index) throws PersistentStateException {
		try {
			CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frameId);
			while (frame != null) {
				StringVariable variable = dtos.getStringVariableDto().findByStackFrameIdNameIndexAndIsInternal(
						conn,
						frame.getId(),
						variableName,
						index,
						isInternal);
				if (variable != null) {
					variable.decrypt();
					return variable;
				}
				if (frame.getParentFrameId() != null) {
					frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frame.getParentFrameId());
				} else {
					frame = null;
				}
			}
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		return null;
	}

	/**
	 * Returns a variable visible in workflow editor from the specified stack frame or parent stack frames.
	 * 
	 * @throws {@link
	 *             NoSuchVariableException} will be thrown if the variable is not found
	 */
	public StringVariable getPublicVariable(Connection conn, long frameId, String variableName) throws NoSuchVariableException {
		StringVariable variable = getVariable(conn, frameId, variableName, false, -1);
		if (variable == null) {
			throw new NoSuchVariableException(variableName);
		}
		return variable;
	}

	/**
	 * Returns an internal variable from the specified stack frame or parent stack frames.
	 * 
	 * @throws {@link NoSuchVariableException}
	 *             will be thrown if the variable is not found
	 */
	public StringVariable getInternalVariable(Connection conn, long frameId, String variableName) throws NoSuchVariableException {
		StringVariable variable = getVariable(conn, frameId, variableName, true, -1);
		if (variable == null) {
			throw new NoSuchVariableException(variableName);
		}
		return variable;
	}

	/**
	 * Returns a collection of variable visible in workflow editor from the specified stack frame or parent stack frames.
	 * 
	 * @return A collection of variables.
	 */
	public Collection getPublicVariables(Connection conn, long frameId) {
		// Collects public variables from the frame and every parent, inner frames first. A name
		// defined in several frames appears once per frame.
		try {
			Collection result = new ArrayList();
			CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frameId);
			while (frame != null) {
                Collection variables = dtos.getStringVariableDto().findByStackFrameIdAndIsInternal(conn, frame.getId(), false);
				for (Iterator iterVariables = variables.iterator(); iterVariables.hasNext();) {
					StringVariable variable = (StringVariable) iterVariables.next();
					variable.decrypt();
					result.add(variable);
				}
				if (frame.getParentFrameId() != null) {
					frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frame.getParentFrameId());
				} else {
					frame = null;
				}
			}
            return result;
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * Returns a collection of variable visible in workflow editor from the specified stack frame or parent stack frames.
	 * 
	 * @return A map of variables.
	 */
	public Map getPublicVariablesMap(Connection conn, long frameId) {
		Collection variables = getPublicVariables(conn, frameId);
		Map variablesMap = new HashMap();
		// For a name set in several frames, the outermost frame's value ends up in the map, since
		// parent frames come later in the list and later puts overwrite earlier ones.
		for (Iterator iterVariables = variables.iterator(); iterVariables.hasNext();) {
			StringVariable variable = (StringVariable) iterVariables.next();
			variablesMap.put(variable.getName(), variable.getValue());
		}
		return variablesMap;
	}

	/**
	 * Removes the internal variable from the specified stack frame or parent stack frames.
	 */
	public void removeInternalVariable(Connection conn, long frameId, String variableName) {
		// Only the first match up the parent chain is deleted, and it may live in a parent frame.
		// A missing name is ignored.
		try {
			StringVariable variable = getInternalVariable(conn, frameId, variableName);
			if (variable == null) {
				return;
			}
			dtos.getStringVariableDto().delete(conn, variable.getId());
		} catch (NoSuchVariableException ex) {
			return;
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

    /**
     * Returns the workflow identifier from the specified stack frame or parent stack frames.
     */
    public long getWorkflowId(Connection conn, long frameId) {
		// Returns the nearest workflow id from the frame upward. Frames without one defer to their
		// parent.
		try {
			CallStackFrame frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frameId);
			while (frame != null) {
				if (frame.getWorkflowId() != null) {
					return frame.getWorkflowId();
				}
				if (frame.getParentFrameId() != null) {
					frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, frame.getParentFrameId());
				} else {
					frame = null;
				}
			}
		} catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		// No workflow in the chain, or an unknown frame id, ends in this unchecked exception.
		throw new UnexpectedDeploymentEngineException("Call stack does not specify workflow.");
	}

    /**
     * Returns the workflow name from the specified stack frame or parent stack frames.
     */
    public String getWorkflowName(Connection conn, long frameId) {
        try {
            // Fails the same way as getWorkflowId when no frame in the chain names a workflow.
            Workflow workflow = dtos.getWorkflowDto().findByPrimaryKey(conn, getWorkflowId(conn, frameId));
            return workflow.getName();
        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        }
    }

}
