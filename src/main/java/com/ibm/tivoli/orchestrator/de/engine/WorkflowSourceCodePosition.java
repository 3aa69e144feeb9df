/*
 * Mutable pair of public line and column numbers, set once by the constructor, that marks a place
 * in workflow source text.
 */
package com.ibm.tivoli.orchestrator.de.engine;

public class WorkflowSourceCodePosition {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n5724-F75\n(C) Copyright Acme Industries  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Industries";


	public int line;
	public int column;


	public WorkflowSourceCodePosition(int line, int column) {
		this.line = line;
		this.column = column;
	}
}
