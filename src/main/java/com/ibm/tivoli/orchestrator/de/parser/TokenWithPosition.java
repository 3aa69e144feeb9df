/*
 * Plain holder for a token's text with its line and column; there is no constructor or accessor,
 * so the package-visible fields are read and written directly.
 */
package com.ibm.tivoli.orchestrator.de.parser;

class TokenWithPosition {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	int line;
	int column;
	String text;
}
