package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;

/**
 * A sample Java plug-in for InvokeJavaTest: reads the inputs Name and Times and
 * sets the output Greeting.
 */
public class GreetingPlugin extends CommandDriver {

    public void doIt(ParameterStack stack) throws DeploymentException {
        // An empty Name fails here with a DeploymentException; InvokeJavaTest expects
        // deInvalidArgument for it.
        String name = getNonEmptyString(stack, "Name");
        int times = stringToInt(stack.getVariableNewValue("Times"));
        StringBuffer greeting = new StringBuffer();
        for (int i = 0; i < times; i++) {
            greeting.append("Hello, ").append(name).append("! ");
        }
        // trim drops the space after the last greeting. For example, Times 2 and Name Ann give
        // "Hello, Ann! Hello, Ann!".
        stack.setVariableNewValue("Greeting", greeting.toString().trim() + " (request " + stack.getCurrentDeploymentRequestId() + ")");
    }
}
