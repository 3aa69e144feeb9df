package com.ibm.tivoli.orchestrator.de.parser;

/**
 * A lexical error in a workflow text (a character that starts no token, an unterminated string,
 * expression or here-document, a bad escape), with the line and column (from 1) where it was found.
 */
public class TokenMgrError extends Error {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final int errorLine;

	private final int errorColumn;

	public TokenMgrError(final String message, final int errorLine, final int errorColumn) {
		super("Lexical error at line " + errorLine + ", column " + errorColumn + ". " + message);
		this.errorLine = errorLine;
		this.errorColumn = errorColumn;
	}

	public int getErrorLine() {
		return errorLine;
	}

	public int getErrorColumn() {
		return errorColumn;
	}
}
