/*
 * Tracks variable names by nested scope, each scope a set, with the innermost scope at the head of
 * a linked list. pushNew opens a scope and pop closes the innermost one. addVariable records a
 * name in the innermost scope only, while isVariableDeclared searches every open scope. pop and
 * addVariable throw IndexOutOfBoundsException when no scope is open.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class ScopeStack {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	private final List stack = new LinkedList();

    void pushNew() {
        stack.add(0, new HashSet());
    }

    void pop() {
        stack.remove(0);
    }

    void addVariable(String variableName) {
        ((Set) stack.get(0)).add(variableName);
    }

    boolean isVariableDeclared(String variableName) {
        for (int iScope = 0; iScope < stack.size(); iScope++) {
            Set scopeVariables = (Set) stack.get(iScope);
            if (scopeVariables.contains(variableName)) {
                return true;
            }
        }
        return false;
    }

    int getSize() {
        return stack.size();
    }
}
