/*
 * Runs a Java plugin as a workflow step. If the class name is registered as plugin info, the
 * parameters are built, the class is instantiated by reflection, the connection is committed and
 * closed, and doIt is called; output values are then copied back into the caller's public
 * variables and logged. Unregistered names containing '#' after their first character are passed
 * to InvokeJavaHelper, and any other unregistered name raises NoSuchJavaPluginException. In all
 * paths that do not throw, the result comes from the superclass.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringVariable;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchJavaPluginException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.ibm.tivoli.orchestrator.de.javaplugin.JavaPluginParameterStack;
import com.quasavio.kanaha.de.DEJavaPlugin;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class INVOKE_JAVA extends AbstractInstructionExecutor {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String OPCODE="INVOKE_JAVA";
    public static final boolean XA=true;
    public static final String PARAMS_OPERAND = "params";

    protected Long execute(WorkflowExecutionThread weThread, int retry) throws DeploymentException, SQLException {
      DEJavaPlugin javaPlugin = null;
      ParameterStack pluginParamStack = null;
      List pluginFormalParams = null;
      Collection invocationParams = null;
      long instructionId = weThread.getInstructionId();
      JavaReferenceOperand  javaReference = getInstructionDAO().getJavaReferenceOperand(conn(), instructionId);
      String javaClassName = javaReference.getJavaName();
      JavaPluginInfo pluginInfo = dtos.getJavaPluginInfoDto().findByJavaClassName(conn(), javaClassName);
      // force java call when java plugin is not found in DCM.
      if (pluginInfo != null) {
	      long startJavaPluginLogId = WorkflowExecutionLogger.log(conn(), weThread.getId(), "info", "Java Plugin Start", "Start Java plugin '"+javaClassName+"'");
	      pluginFormalParams = (List) dtos.getJavaPluginParameterInfoDto().findByJavaPluginInfoId(conn(), pluginInfo.getId());
	      // Sorting fixes the formal order that both createPluginParameterStack and
	      // processOutputParameters pair by position with the invocation parameters, so the two
	      // passes match the same actual to the same formal.
	      Collections.sort(pluginFormalParams, new JavaPluginParameterComparator());
	      invocationParams = getInstructionDAO().getInvocationParameters(conn(), instructionId);
	      pluginParamStack = createPluginParameterStack(invocationParams, weThread, pluginFormalParams, startJavaPluginLogId);
	      // The plugin is instantiated while the connection is still open, because the failure
	      // path in getJavaPlugin reads the source position through conn().
	      javaPlugin = getJavaPlugin(javaClassName, instructionId);
	      // close the DB connection before calling the DEJavaPlugin.doIt method
	      conn().commit();
	      closeConnection();
	      // doIt receives only the parameter stack; its outputs are read back from that stack by
	      // formal name afterwards.
	      javaPlugin.doIt(pluginParamStack);
	      long endJavaPluginLogId = WorkflowExecutionLogger.log(conn(), weThread.getId(), "info", "Java Plugin Stop", "End Java plugin '"+javaClassName+"'");
	      // Outputs go to the caller's frame, since no new call frame is pushed for a plugin.
	      processOutputParameters(frame.getId(), invocationParams, pluginFormalParams, pluginParamStack, endJavaPluginLogId);
      } else {
         // a name containing '#' after its first character is evaluated by InvokeJavaHelper
         if (javaClassName.indexOf('#') > 0) {        	
        	try {
        		InvokeJavaHelper.evaluate(conn(), javaClassName, instructionId, frame.getId());
        	} catch (IllegalArgumentException ex) {
        		// A rejection from the helper becomes the same exception type as an unknown
        		// plugin, now with the source position.
        		throw new NoSuchJavaPluginException(javaClassName, ex, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        	}
        } else {
        	throw new NoSuchJavaPluginException(javaClassName, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        }
      }
      return super.execute(weThread, retry);
    }

    /**
     * Builds the plugin's input stack, keyed by the thread's deployment request id, by pairing
     * actuals and sorted formals by position and stopping at the shorter list.
     */
    private JavaPluginParameterStack createPluginParameterStack(Collection invocationParams, WorkflowExecutionThread workflowExecutionThread, Collection pluginFormalParams, long startJavaPluginLogId) throws NoSuchVariableException, ExpressionEvaluationException {
    	JavaPluginParameterStack pluginParamStack = new JavaPluginParameterStack(new Long(workflowExecutionThread.getDeploymentRequestId()));
        int iParameter = 0;
        for (Iterator iterParam = invocationParams.iterator(), iterFormalParam = pluginFormalParams.iterator(); 
          iterParam.hasNext() && iterFormalParam.hasNext(); ) {
          	InvocationParameterOperand param = (InvocationParameterOperand) iterParam.next();
          	JavaPluginParameterInfo formalParam = (JavaPluginParameterInfo) iterFormalParam.next();
            String paramName = formalParam.getName();
            // The formal's default is the starting value, so an output-only formal or an actual
            // with neither expression nor local name passes the default.
            String paramValue = formalParam.getDefaultValue();
            boolean isParamEncrypted = formalParam.isEncrypted();
            if (param.getExpression() != null) {
	            if (formalParam.isInput()) {
	                // Expressions are evaluated against the caller's public variables under the
	                // actual's local name, and only for input formals.
	                paramValue = ExpressionEvaluator.evaluateString(param.getLocalName(), param.getExpression(), getStackDAO().getPublicVariables(conn(), frame.getId()));
	            }
            } else if (param.getLocalName() != null) {
            	StringVariable variable = getStackDAO().getPublicVariable(conn(), frame.getId(), param.getLocalName());
            	if (formalParam.isInput()) {
                    paramValue = variable.getValue();
            	}
            	// A parameter is logged as encrypted if either the formal or the caller variable
            	// is encrypted.
            	isParamEncrypted = isParamEncrypted || variable.isEncrypted();
            }
            // Every paired formal is put on the stack, including output-only ones, so the plugin
            // finds each name present.
            pluginParamStack.setVariableNewValue(paramName, paramValue);
            // Only input formals are logged here, so the detail numbers count inputs only.
            if (formalParam.isInput()) {
              WorkflowExecutionLogger.logDetail(conn(), startJavaPluginLogId, iParameter++, formalParam.getName(), paramValue, isParamEncrypted);
            }
        }
        return pluginParamStack;
    }

    /**
     * Runs after doIt. It walks the same positional pairing and handles output formals only,
     * taking each value from the stack by formal name.
     */
    private void processOutputParameters(long frameId, Collection invocationParams, Collection pluginFormalParams, ParameterStack pluginParamStack, long endJavaPluginLogId) throws NoSuchVariableException {
    	int iParameter = 0;
        for (Iterator iterParam = invocationParams.iterator(), iterFormalParam = pluginFormalParams.iterator(); 
           iterParam.hasNext() && iterFormalParam.hasNext(); ) {
          	InvocationParameterOperand param = (InvocationParameterOperand) iterParam.next();
          	JavaPluginParameterInfo formalParam = (JavaPluginParameterInfo) iterFormalParam.next();
          	if (formalParam.isOutput()) {
          		boolean isEncrypted = formalParam.isEncrypted();
        		String paramValue = pluginParamStack.getVariableNewValue(formalParam.getName());
        		// Without a local name the output is only logged and not stored in any variable.
        		if (param.getLocalName() != null ) {
	        		String paramName = param.getLocalName();
	        		// The value is written with the formal's encryption flag; the variable is then
	        		// re-read so the logged flag also reflects the stored variable's own flag.
	        		getStackDAO().setPublicVariableValue(conn(), frame.getId(), paramName, paramValue, formalParam.isEncrypted());
	            	StringVariable variable = getStackDAO().getPublicVariable(conn(), frameId, paramName);
	            	isEncrypted = isEncrypted || variable.isEncrypted();
        		}
	            // Detail numbers count only output formals, starting at 0 under the end log entry.
	            WorkflowExecutionLogger.logDetail(conn(), endJavaPluginLogId, iParameter++, formalParam.getName(), paramValue, isEncrypted);
          	}
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. The four load and
     * instantiation failures become NoSuchJavaPluginException with the source position, while a
     * class that is not a DEJavaPlugin fails the cast with an uncaught ClassCastException.
     */
    private DEJavaPlugin getJavaPlugin(String javaClassName, long instructionId) throws NoSuchJavaPluginException {
        try {
            return (DEJavaPlugin) Class.forName(javaClassName).newInstance();
        } catch (NoClassDefFoundError ex) {
            throw new NoSuchJavaPluginException(javaClassName, ex, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        } catch (ClassNotFoundException ex) {
            throw new NoSuchJavaPluginException(javaClassName, ex, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        } catch (IllegalAccessException ex) {
            throw new NoSuchJavaPluginException(javaClassName, ex, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        } catch (InstantiationException ex) {
            throw new NoSuchJavaPluginException(javaClassName, ex, getInstructionDAO().getInstructionSourceCodePosition(conn(), instructionId));
        }
    }

    public String getOpcode() {
        return OPCODE;
    }

}
