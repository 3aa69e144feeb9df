package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.InstructionDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowExecutionThreadDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.instruction.InstructionExecutor;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowThrownException;
import com.ibm.tivoli.orchestrator.de.jms.JMSMessageSender;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * This class represents each thread deploying a workflow.
 */
class DeploymentWorker extends Thread {
	public static final String IBM_COPYRIGHT = "" +
			"Licensed Materials - Property of Acme\n" +
			"5724-F75\n" +
			"(C) Copyright Acme Corp.  2003, 2004\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights -" +
			"Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * {@link #execute(boolean)}'s parameter. Setting this to true prevents the
	 * deletion of the {@link WorkflowExecutionThread} that runs this workflow,
	 * when the workflow is terminated.
	 */
	public static final boolean PRESERVE_WORKFLOW_EXECUTION_THREAD = true;

	/** The package name where instruction executors (InstructionExecutor) are. */
	private static final String INSTRUCTION_EXECUTOR_PACKAGE_NAME = "com.ibm.tivoli.orchestrator.de.instruction.impl.";

	private static TIOLogger log = TIOLogger
			.getTIOLogger(DeploymentWorker.class);
	private DTOFactory dtos = new DTOFactoryImpl();

	/** The DeploymentRequest table's id equivalent to this spawned thread. */
	private long deploymentRequestId;

	/**
	 * Message identifier of the original request, passed along when the
	 * deployment result is published.
	 */
	private String originalJMSMessageId = null;

	/**
	 * A map of DeploymentRequestParameter instances. the key is the param
	 * name. the map only contains deployment params, not variables.
	 */
	private Map deploymentRequestParams = null;

	/**
	 * The top level workflow of this deployment request.
	 */
	private Workflow workflow = null;

	/**
	 * Sets the thread's name.
	 * 
	 * @param deploymentRequestId
	 *            # of deployment request.
	 */
	private void setName(long deploymentRequestId) {
		setName("Deployment Request " + deploymentRequestId);
	}

	/**
	 * Creates a worker for an existing deployment request, reading its
	 * parameters from the DB.
	 * 
	 * @param deploymentRequestId
	 *            DeploymentRequest.id of this class's instance.
	 */
	DeploymentWorker(long deploymentRequestId, String jmsMessageId) {
		this.deploymentRequestId = deploymentRequestId;
		this.originalJMSMessageId = jmsMessageId;

		/*
		 * Get input request parameter values
		 */
		Connection conn = getConnection();
		try {
			// parameter name => DeploymentRequestParameter
			deploymentRequestParams = new HashMap();

			DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn,
					deploymentRequestId);
			if (request == null) {
				// A missing request row fails construction, before any parameters are read.
				throw new NoSuchDeploymentRequestIdException(deploymentRequestId);
			}

			// get request parameters
			Collection requestParams = dtos.getDeploymentRequestParameterDto()
					.findByDeploymentRequestId(conn, request.getId());
			Iterator iterRequestParam = requestParams.iterator();
			while (iterRequestParam.hasNext()) {
				// save the parameter
				DeploymentRequestParameter requestParam = (DeploymentRequestParameter) iterRequestParam
						.next();
				// Rows are decrypted on load to match saveRequestParameters, which keeps the map
				// in plain form. If a name repeats, the last row read wins.
				requestParam.decrypt();
				deploymentRequestParams.put(requestParam.getName(), requestParam);
			}
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		finally {
			closeConnection(conn);
		}

		setName(deploymentRequestId);
	}

	/**
	 * This constructor is used for new deployments.
	 * 
	 * @param workflowName
	 *            The name of the Workflow to deploy.
	 * @param deploymentRequestParameters
	 *            A Map whose keys are parameter names and values are
	 *            DeploymentRequestParameter instances.
	 */
	public DeploymentWorker(String workflowName, Map deploymentRequestParameters) {
		/*
		 * Create new deployment request row in DB
		 */
		Connection conn = getConnection();
		try {
			DeploymentRequest request = new DeploymentRequest();
			request.setWorkflowName(workflowName);
			long deploymentRequestId = dtos.getDeploymentRequestDto().insert(conn,
					request);
			this.deploymentRequestId = deploymentRequestId;

			// The caller's map is kept, not copied, so output parameters added after execution
			// appear in that same map.
			this.deploymentRequestParams = deploymentRequestParameters;
			saveRequestParameters(conn);

			setName(deploymentRequestId);

			// The request row and its parameters are committed together in one transaction.
			conn.commit();
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		finally {
			closeConnection(conn);
		}
	}

	/**
	 * Returns the top level Workflow associated with a workflow deployment
	 * request.
	 * 
	 * @param conn
	 *            Jdbc Connection to use.
	 * @param request
	 *            The DeploymentRequest to get the top level Workflow from.
	 * @return The DeploymentRequest's top level workflow.
	 * @throws NoSuchWorkflowException
	 *             If the DeploymentRequest's workflowName does not resolve to a
	 *             Workflow instance.
	 */
	Workflow getTopLevelWorkflow(Connection conn, DeploymentRequest request)
			throws NoSuchWorkflowException {
		try {
			String workflowName = request.getWorkflowName();
			Workflow workflow = dtos.getWorkflowDto().findByName(conn, workflowName);
			if (workflow == null) {
				throw new NoSuchWorkflowException(workflowName);
			}
			return workflow;
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	private WorkflowExecutionThreadDAOBean getWorkflowExecutionThreadDAO() {
		return new WorkflowExecutionThreadDAOBean();
	}

	private CallStackDAOBean getStackDAO() {
		return new CallStackDAOBean();
	}

	/**
	 * Returns a InstructionExecutor for a given Opcode.
	 * 
	 * @param opCode
	 *            The requested InstructionExecutor's opcode.
	 * @return the specified InstructionExecutor.
	 * @throws InvalidOpcodeException
	 *             If the opCode is invalid.
	 */
	private InstructionExecutor getInstructionExecutor(String opCode)
			throws InvalidOpcodeException {
		try {
			// The opcode is appended to the package name to form a class name. Every opcode
			// therefore needs a class in that package with an accessible no-argument constructor.
			// A new executor is created for each instruction.
			return (InstructionExecutor) Class.forName(
					INSTRUCTION_EXECUTOR_PACKAGE_NAME + opCode).newInstance();
		}
		catch (ClassNotFoundException ex) {
			throw new InvalidOpcodeException(opCode, ex);
		}
		catch (IllegalAccessException ex) {
			throw new InvalidOpcodeException(opCode, ex);
		}
		catch (InstantiationException ex) {
			throw new InvalidOpcodeException(opCode, ex);
		}
	}

	/**
	 * Adds the initial stack frame to a WorkflowExecutionThread.
	 * 
	 * @param conn
	 *            Jdbc Connection to use.
	 * @param workflowExecutionThreadId
	 *            The WorkflowExecutionThread ID to add the stack frame to.
	 * @param workflowId
	 *            The Workflow that will run in the stack frame.
	 * @param requestParams
	 *            The input parameter values to place in the new stack frame.
	 *            This is a map. The key is the parameter name. The value is a
	 *            DeploymentRequestParameter instance containing both the input
	 *            and output values.
	 * @return the new frame's id.
	 */
	private long createInitialStackFrame(Connection conn,
			long workflowExecutionThreadId, long workflowId, Map requestParams)
			throws DuplicatedVariableException, SQLException {
		// A null map means no request values, but every formal parameter of the workflow still
		// gets a variable in the frame.
		if (requestParams == null) {
			requestParams = new HashMap();
		}
		CallStackFrame frame = new CallStackFrame();
		frame.setWorkflowExecutionThreadId(workflowExecutionThreadId);
		frame.setWorkflowId(new Long(workflowId));
		long newFrameId = dtos.getCallStackFrameDto().insert(conn, frame);

		/*
		 * Add all workflow parameters (input, output and in-out) to frame. Input
		 * parameters get the requested value, all others are instantiated with
		 * null.
		 */
		Collection workflowParams = dtos.getFormalParameterDto().findByWorkflowId(
				conn, workflowId);
		Iterator iterWorkflowParams = workflowParams.iterator();
		while (iterWorkflowParams.hasNext()) {
			FormalParameter workflowParam = (FormalParameter) iterWorkflowParams
					.next();
			String variableName = workflowParam.getName();
			String variableValue = null;
			boolean isVariableEncrypted = workflowParam
					.isEncrypted();

			// get value from request parameters, if present
			DeploymentRequestParameter requestParam = (DeploymentRequestParameter) requestParams
					.get(variableName);
			if (requestParam != null) {
				// Only input parameters take the requested value. Output parameters start as null
				// even when the request supplies a value for them.
				if (workflowParam.isInput()) {
					variableValue = requestParam.getInputValue();
				}
				// if the request parameter is encrypted, the variable must
				// be encrypted as well.
				isVariableEncrypted = isVariableEncrypted
						|| requestParam.isEncrypted();
			}

			// Encrypted values are masked in the log; null values are logged as null.
			log
					.debug("\tInput:" + variableName + "="
							+ ((variableValue == null) ? "null"
									: (isVariableEncrypted ? "'********'" : ("'" + variableValue + "'"))));
			getStackDAO().addPublicVariable(conn, newFrameId, variableName,
					variableValue, isVariableEncrypted);
		}
		return newFrameId;
	}

	/**
	 * Executes the top level workflow and copies its output values into the
	 * deployment request parameters.
	 * 
	 * @param preserveWorkflowExecutionThread
	 *            If true, the method will NOT delete the WorkflowExecutionThread
	 *            that runs this workflow at the end of its execution (the
	 *            thread's ID is returned at the end). If false, the method
	 *            deletes the thread and returns null.
	 * @throws KanahaApplicationException
	 *             If application-level errors are encountered (logical errors)
	 */
	Long executeWorkflow(boolean preserveWorkflowExecutionThread)
			throws KanahaApplicationException {
		long startTime = System.currentTimeMillis();
		Connection conn;

		long workflowId;
		long newFrameId;
		long weThreadId;
		conn = getConnection();
		try {
			workflowId = workflow.getId();
			log.debug("Executing workflow: " + "Name='"
					+ workflow.getName() + "', id=" + workflowId);

			WorkflowExecutionThreadDAOBean weThreadDAO = getWorkflowExecutionThreadDAO();
			weThreadId = weThreadDAO
					.create(conn, deploymentRequestId, workflowId);
			log.debug("  Workflow execution thread id=" + weThreadId);

			newFrameId = createInitialStackFrame(conn, weThreadId, workflowId,
					deploymentRequestParams);

			// Logging
			long startWorkflowLogId = WorkflowExecutionLogger.log(conn, weThreadId,
					"info",
					"Workflow Start", "Start workflow '" + workflow.getName() +
							"' (id=" + workflowId + ")");
			// Parameters are logged as details of the start entry, numbered from 0.
			int iParameter = 0;
			Collection params = getStackDAO().getPublicVariables(conn, newFrameId);
			Iterator iterParams = params.iterator();
			while (iterParams.hasNext()) {
				StringVariable param = (StringVariable) iterParams.next();
				WorkflowExecutionLogger.logDetail(conn, startWorkflowLogId,
						iParameter++, param);
			}

			// The thread, initial frame, variables and start log are committed before running,
			// because each instruction step reads the thread through its own connection.
			conn.commit(); // workflow's initial state
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		finally {
			closeConnection(conn);
			conn = null;
		}

		// execute workflow
		try {
			executeWorkflow(weThreadId);

			conn = getConnection();
			try {
				// Copy output values into a DeploymentRequestParameter
				Collection workflowParams = dtos.getFormalParameterDto()
						.findByWorkflowId(conn, workflowId);
				Iterator iterWorkflowParams = workflowParams.iterator();
				while (iterWorkflowParams.hasNext()) {
					FormalParameter workflowParam = (FormalParameter) iterWorkflowParams
							.next();
					if (workflowParam.isOutput()) {
						// get value of output
						String variableName = workflowParam.getName();
						StringVariable variable = getStackDAO().getPublicVariable(
								conn, newFrameId, variableName);
						String variableValue = variable.getValue();

						// get deployment parameter
						if (deploymentRequestParams == null) {
							deploymentRequestParams = new HashMap();
						}
						DeploymentRequestParameter requestParam = (DeploymentRequestParameter) deploymentRequestParams
								.get(variableName);
						if (requestParam == null) {
							requestParam = new DeploymentRequestParameter();
							requestParam.setName(variableName);
							requestParam.setOutput(true);
							requestParam.setEncrypted(
									variable.isEncrypted());
							deploymentRequestParams.put(variableName,
									requestParam);
						}
						else {
							// Encryption is never cleared here: the parameter stays encrypted if
							// either the request parameter or the stack variable is encrypted.
							requestParam
									.setEncrypted(
											requestParam.isEncrypted()
													|| variable.isEncrypted());
						}

						// set deployment parameter's value
						requestParam.setOutputValue(variableValue);
					}
				}
				conn.commit();
			}
			catch (SQLException ex) {
				throw new PersistentStateException(ex);
			}
			finally {
				closeConnection(conn);
				conn = null;
			}
		}
		finally {
			// This runs even when execution throws, so a thread row that is not preserved is
			// removed on failure too.
			if (!preserveWorkflowExecutionThread) {
				// delete workflow execution thread
				conn = getConnection();
				try {
					getWorkflowExecutionThreadDAO().delete(conn, weThreadId);
					conn.commit();
				}
				catch (SQLException ex) {
					throw new PersistentStateException(ex);
				}
				finally {
					closeConnection(conn);
					conn = null;
				}
			}
		}

		log.debug("Execution duration: "
				+ (System.currentTimeMillis() - startTime) + " ms");

		// Without preservation the thread row is already deleted, so no id is returned.
		if (!preserveWorkflowExecutionThread) {
			return null;
		}
		else {
			return new Long(weThreadId);
		}
	}

	private InstructionDAOBean getInstructionDAO() {
		return new InstructionDAOBean();
	}

	/**
	 * Executes an already deployed workflow's instructions.
	 * 
	 * @param workflowExecutionThreadId
	 *            ID of the WorkflowExecutionThread in DB to execute.
	 */
	private void executeWorkflow(long workflowExecutionThreadId)
			throws DeploymentException {
		Long currentInstructionId;
		int executionState;
		InstructionExecutor instructionExecutor;

		// keep executing instructions while the execution state is EXECUTE_NEXT
		executionState = InstructionExecutor.EXECUTE_NEXT;
		do {
			// instantiate the InstructionExecutor corresponding to the next
			// instruction to be executed:
			instructionExecutor = null;
			currentInstructionId = null;

			Connection conn = getConnection();
			WorkflowExecutionThread weThread = null;
			try {
				weThread = dtos.getWorkflowExecutionThreadDto().findByPrimaryKey(conn,
						workflowExecutionThreadId);
				currentInstructionId = weThread.getInstructionId();

				// A null instruction id on the thread row means the workflow has finished.
				if (currentInstructionId != null) {
					Instruction currentInstruction = dtos.getInstructionDto().findByPrimaryKey(
							conn, currentInstructionId);

					instructionExecutor = getInstructionExecutor(currentInstruction
							.getOpcode());
				}
			}
			catch (SQLException ex) {
				throw new PersistentStateException(ex);
			}
			finally {
				closeConnection(conn);
				conn = null;
			}

			if (instructionExecutor != null) {
				// check if workflow was cancelled
				conn = getConnection();
				try {
					DeploymentRequest deploymentRequest = dtos
							.getDeploymentRequestDto().findByPrimaryKey(conn,
									weThread.getDeploymentRequestId());
					// Cancellation is checked before every instruction and thrown outside the try
					// below. It is therefore never routed to workflow exception handlers and
					// always ends the run.
					if (deploymentRequest.isCancelled()) {
						throw new DeploymentException(
								DEErrorCode.COPDEX130EwiCancelledDeploymentRequest,
								deploymentRequest.getId() + "");
					}
				}
				catch (SQLException ex) {
					throw new PersistentStateException(ex);
				}
				finally {
					closeConnection(conn);
					conn = null;
				}

				// execute the next instruction
				try {
					executionState = instructionExecutor.execute(
							workflowExecutionThreadId, 0);
				}
				catch (DeploymentException ex) {
					// When a handler is found, executionState is still EXECUTE_NEXT, and the loop
					// resumes at the handler's first instruction, which was just stored on the
					// thread row.
					handleWorkflowException(workflowExecutionThreadId,
							currentInstructionId, ex);
				}
			}
			else {
				// we finished this thread's workflow
				executionState = InstructionExecutor.EXECUTE_SUSPEND;
			}
		} while (executionState == InstructionExecutor.EXECUTE_NEXT);
	}

	private void handleWorkflowException(long workflowExecutionThreadId,
			Long currentInstructionId, DeploymentException deploymentException)
			throws DeploymentException {
		String exceptionType = getExceptionType(deploymentException);
		Integer exceptionHandlerFirstInstructionIndex = null;
		Connection conn = getConnection();
		try {
			// A position that is already set is kept, so an exception passing through several
			// frames reports where it was first raised.
			if (!deploymentException.hasSourcePosition()) {
				// try to set the exception's source code position.
				if (currentInstructionId != null) {
					WorkflowSourceCodePosition sourcePosition = getInstructionDAO()
							.getInstructionSourceCodePosition(conn,
									currentInstructionId);
					deploymentException.setSourcePosition(sourcePosition.line,
							sourcePosition.column);
				}
			}

			// discard frames until we find an active exception handler
			CallStackFrame currentFrame = getStackDAO().peek(conn,
					workflowExecutionThreadId);
			while (currentFrame != null) {
				// look up the currently active frame's exception handler for an
				// exception handler for this exception type
				exceptionHandlerFirstInstructionIndex = getExceptionHandlerFirstInstructionIndex(
						conn, currentFrame, exceptionType);
				if (exceptionHandlerFirstInstructionIndex != null) {
					break;
				}

				// Discard this stack frame and repeat the operation for the
				// next stack frame.
				getStackDAO().discard(conn, workflowExecutionThreadId);
				currentFrame = getStackDAO().peek(conn, workflowExecutionThreadId);
			}
			if (exceptionHandlerFirstInstructionIndex == null) {
				// No frame handles this type, so the stack is now empty and the original exception
				// propagates, which ends the instruction loop in executeWorkflow(long).
				throw deploymentException;
			}
			// This is read before the discard below because the handler's instruction index
			// belongs to the workflow of the frame that held the handler.
			long workflowId = getStackDAO().getWorkflowId(conn,
					currentFrame.getId());

			// now change pc to the exception handler
			getStackDAO().discard(conn, workflowExecutionThreadId);
			currentFrame = getStackDAO()
					.peek(conn, workflowExecutionThreadId);

			WorkflowExecutionThread weThread = dtos.getWorkflowExecutionThreadDto().findByPrimaryKey(conn,
					workflowExecutionThreadId);
			Instruction exceptionHandlerFirstInstruction = dtos.getInstructionDto()
					.findByWorkflowIdAndInstructionIndex(conn, new Long(workflowId),
							exceptionHandlerFirstInstructionIndex.intValue());
			weThread.setInstructionId(new Long(
					exceptionHandlerFirstInstruction.getId()));
			dtos.getWorkflowExecutionThreadDto().update(conn, weThread);

			// add exception type variable to current frame
			StringVariable exceptionTypeVariable = dtos.getStringVariableDto()
					.findByStackFrameIdNameIndexAndIsInternal(conn,
							currentFrame.getId(),
							"thrown_exception_type",
							-1, true);
			// Values left by an earlier exception in this frame are deleted first, so the frame
			// holds exactly one thrown_exception_type and one thrown_exception_message.
			if (exceptionTypeVariable != null) {
				dtos.getStringVariableDto().delete(conn, exceptionTypeVariable.getId());
			}
			StringVariable exceptionMessageVariable = dtos.getStringVariableDto()
					.findByStackFrameIdNameIndexAndIsInternal(conn,
							currentFrame.getId(),
							"thrown_exception_message",
							-1, true);
			if (exceptionMessageVariable != null) {
				dtos.getStringVariableDto().delete(conn,
						exceptionMessageVariable.getId());
			}
			getStackDAO().addInternalVariable(conn,
					currentFrame.getId(),
					"thrown_exception_type",
					exceptionType, false, true);
			getStackDAO().addInternalVariable(conn,
					currentFrame.getId(),
					"thrown_exception_message",
					getExceptionMessage(deploymentException),
					false, true);
			conn.commit();
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
		finally {
			closeConnection(conn);
			conn = null;
		}
	}

	/**
	 * @return The exception handler's first instruction instruction index that
	 *         handles the given exception type, or null if there is no such
	 *         exception handler.
	 */
	private Integer getExceptionHandlerFirstInstructionIndex(Connection conn,
			CallStackFrame stackFrame, String exceptionType) {
		if (stackFrame.getExceptionTableId() == null) {
			return null;
		}
		try {
			Collection exceptionHandlers = dtos.getExceptionHandlerDto().findByExceptionTableId(
					conn, stackFrame.getExceptionTableId());

			Iterator iterExceptionHandlers = exceptionHandlers.iterator();
			while (iterExceptionHandlers.hasNext()) {
				ExceptionHandler handler = (ExceptionHandler) iterExceptionHandlers
						.next();
				// The first handler in the order returned by the DTO wins. "catchall" and
				// "finally" handlers match every exception type, so either of them also stops the
				// unwinding at this frame.
				if (exceptionType.equals(handler.getExceptionType())
						|| "catchall".equals(handler
								.getType())
						|| "finally".equals(handler
								.getType())) {
					return new Integer(handler
							.getFirstInstructionIndex());
				}
			}
			return null;
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	/**
	 * @return the exception's name.
	 */
	private String getExceptionType(DeploymentException ex) {
		// Workflow-thrown exceptions carry their own type name. Any other exception is named by
		// its simple class name, for example "com.x.y.TimeoutException" gives "TimeoutException",
		// and that name is matched against handler exception types.
		if (ex instanceof WorkflowThrownException) {
			return ((WorkflowThrownException) ex).getExceptionType();
		}
		else {
			String exceptionClassName = ex.getClass().getName();
			int lastDotAt = exceptionClassName.lastIndexOf('.');
			if (lastDotAt < 0) {
				return exceptionClassName;
			}
			else {
				return exceptionClassName.substring(lastDotAt + 1);
			}
		}
	}

	/**
	 * @return the exception's exception message.
	 */
	private String getExceptionMessage(DeploymentException ex) {
		if (ex instanceof WorkflowThrownException) {
			return ((WorkflowThrownException) ex).getExceptionMessage();
		}
		return ex.getMessage();
	}

	/**
	 * Failures from execute() are logged here rather than thrown out of run().
	 */
	public void run() {
		log.debug("run() Begin");
		try {
			execute();
		}
		catch (LoginException ex) {
			log.error(ex.getMessage(), ex);
			KanahaException kEx = new UnexpectedDeploymentEngineException(ex);
			log.errorMessage(kEx);
		}
		catch (PrivilegedActionException ex) {
			log.error(ex.getMessage(), ex);
			KanahaException kEx = new UnexpectedDeploymentEngineException(ex);
			log.errorMessage(kEx);
		}
		catch (KanahaSystemException ex) {
			log.error(ex.getMessage(), ex);
			log.errorMessage(ex);
		}
		catch (RuntimeException ex) {
			log.error(ex.getMessage(), ex);
			KanahaException kEx = new UnexpectedDeploymentEngineException(ex);
			log.errorMessage(kEx);
		}
		log.debug("run() End");
	}

	/**
	 * Runs workflow and saves output values.
	 * 
	 * @throws LoginException
	 *             If the JAAS login fails.
	 * @throws PrivilegedActionException
	 *             If the privileged deployment action fails.
	 */
	public void execute() throws LoginException, PrivilegedActionException {
		execute(false);
	}

	/**
	 * Runs workflow and saves output values.
	 * 
	 * @throws LoginException
	 *             If the JAAS login fails.
	 * @throws PrivilegedActionException
	 *             If the privileged deployment action fails.
	 */
	public Long execute(final boolean preserveWorkflowExecutionThread)
			throws LoginException, PrivilegedActionException {
		Long workflowExecutionThreadId;

		/*
		 * Authenticate...
		 */
		JaasClientProxy jaasClientProxy = new JaasClientProxy();
		try {
			workflowExecutionThreadId = (Long) jaasClientProxy
					.run(new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							Connection conn;
							Exception error = null;
							Long workflowExecutionThreadId = null;
							DeploymentRequest request = null;

							conn = getConnection();

							try {
								log.info("Deployment request started: "
										+ "Id="
										+ deploymentRequestId + ", at "
										+ new Date());

								request = dtos.getDeploymentRequestDto()
										.findByPrimaryKey(conn,
												deploymentRequestId);
								if (request == null) {
									throw new NoSuchDeploymentRequestIdException(
											deploymentRequestId);
								}

								// mark as in progress
								request.setAttempts(request.getAttempts() + 1);
								request.setInProgress(true);
								dtos.getDeploymentRequestDto().update(conn, request);
								conn.commit(); // kept when the workflow cannot be loaded

								// This sets the field that executeWorkflow(boolean) reads.
								workflow = getTopLevelWorkflow(conn, request);
								conn.commit();
								// The connection is closed before running because every execution
								// step opens and closes its own connection.
								closeConnection(conn);
								conn = null;

								workflowExecutionThreadId = executeWorkflow(preserveWorkflowExecutionThread);
								// if we did not preserve the workflow's thread,
								// executeWorkflow returns null.

								conn = getConnection();

								// This writes the input values together with the output values
								// that executeWorkflow copied into the map.
								saveRequestParameters(conn);
								conn.commit();
							}
							catch (SQLException ex2) {
								error = new PersistentStateException(
										ex2);
							}
							catch (KanahaApplicationException ex) {
								error = ex;
							}
							catch (KanahaSystemException ex) {
								error = ex;
							}
							catch (RuntimeException ex2) {
								error = new UnexpectedDeploymentEngineException(
										ex2);
							}
							catch (OutOfMemoryError ex2) {
								try {
									ex2.printStackTrace();
									log.error(ex2);
								}
								finally {
									// An OutOfMemoryError ends the whole process with status 10,
									// so nothing after this point in the action runs.
									System.exit(10);
								}
							}
							catch (Error ex2) {
								error = new UnexpectedDeploymentEngineException(
										ex2);
							}
							finally {
								// conn may already be null here; closeConnection ignores null.
								closeConnection(conn);

								try {
									// Print error message to server console
									if (error != null) {
										log.error(error.getMessage(), error);
									}

									// Error info is written only if the request row was read, so a
									// missing request id records nothing on the request.
									if (request != null
											&& error != null) {
										conn = getConnection();
										try {
											request = dtos
													.getDeploymentRequestDto()
													.findByPrimaryKey(
															conn,
															deploymentRequestId);

											// set the error info only if no
											// error code has been set yet.
											if (request
													.getErrorCode() == null) {
												request
														.setErrorInfo(error);
												dtos.getDeploymentRequestDto()
														.update(
																conn,
																request);
											}
											conn.commit();
										}
										catch (SQLException ex2) {
											PersistentStateException kEx = new PersistentStateException(
													ex2);
											log.errorMessage(kEx);
										}
										finally {
											closeConnection(conn);
											conn = null;
										}
									}

									try {
										// Send result message
										KanahaException kanahaError = null;
										if (error != null) {
											if (error instanceof KanahaException) {
												kanahaError = (KanahaException) error;
											}
											else {
												kanahaError = new UnexpectedDeploymentEngineException(
														error);
												// this is unexpected
											}
										}
										// A result is published for success and failure alike;
										// kanahaError is null on success.
										JMSMessageSender
												.publishPrivateDeployResult(
														deploymentRequestId,
														originalJMSMessageId,
														kanahaError);
									}
									catch (DeploymentException ex) {
										log.errorMessage(ex);
									}

									log.info("Deployment request "
											+ ((error == null) ? "succeded"
													: "FAILED") + ": Id="
											+ deploymentRequestId + ", at "
											+ new Date());
								}
								finally {
									// This always runs, even if recording or publishing the error
									// fails, so the dispatcher is told the request has ended.
									RequestDispatcher
											.finishedRequestNotification(deploymentRequestId);

									if (error != null) {
										// The failure is rethrown out of the privileged action
										// only after the notification.
										throw error;
									}
								}
							}

							return workflowExecutionThreadId;
						}

					});
		}
		catch (LoginException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		catch (PrivilegedActionException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		catch (RuntimeException e) {
			log.error(e.getMessage(), e);
			throw e;
		}

		return workflowExecutionThreadId;
	}

	/**
	 * Saves the deployment request parameters (input, output and input-output)
	 * values to DeploymentRequestParameter rows in the DB.
	 * 
	 * @param conn
	 *            Jdbc Connection to use.
	 */
	void saveRequestParameters(Connection conn) {
		// nothing to do if there are no request parameter values.
		if (deploymentRequestParams == null) {
			return;
		}

		Collection params = deploymentRequestParams.values();
		Iterator iterParams = params.iterator();
		try {
			while (iterParams.hasNext()) {
				DeploymentRequestParameter param = (DeploymentRequestParameter) iterParams
						.next();
				param.setDeploymentRequestId(deploymentRequestId);

				// Values are encrypted only while being written and decrypted again below. This
				// keeps plain values in the map for callers and for the second save at the end of
				// execute().
				param.encrypt();

				// -1 means the parameter has not been stored yet
				if (param.getId() == -1L) {
					long paramId = dtos.getDeploymentRequestParameterDto().insert(
							conn, param);
					// Storing the new id makes a later save of the same map update this row
					// instead of inserting another one.
					param.setId(paramId);
				}
				else {
					dtos.getDeploymentRequestParameterDto().update(conn, param);
				}

				param.decrypt();
			}
		}
		catch (SQLException ex) {
			throw new PersistentStateException(ex);
		}
	}

	Connection getConnection() {
		return ConnectionManager
				.getConnection(ConnectionManager.READ_WRITE);
	}

	void closeConnection(Connection connection) {
		if (connection == null) {
			return;
		}

		ConnectionManager.closeConnection(connection);
	}

	/**
	 * @return A Map of DeploymentRequestParameter instances. the key is the
	 *         param name. the map only contains deployment params, not
	 *         variables.
	 */
	public Map getDeploymentRequestParameters() {
		return deploymentRequestParams;
	}

	/**
	 * @return DeploymentRequest.id of this thread's instance.
	 */
	public long getDeploymentRequestId() {
		return deploymentRequestId;
	}

	protected void finalize() throws Throwable {
		log.debug("Thread(" + getName() + ").finalize()");
		super.finalize();
	}
}
