package com.ibm.tivoli.orchestrator.de.parser;

/**
 * A syntax error in a workflow text, with the line and column (from 1) where it was found.
 */
public class ParseException extends Exception {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final int sourceLine;

	private final int sourceColumn;

	/**
	 * The message is kept as given. The parser's own messages already name the line and column,
	 * and the numbers are kept here as well.
	 */
	public ParseException(final String message, final int sourceLine, final int sourceColumn) {
		super(message);
		this.sourceLine = sourceLine;
		this.sourceColumn = sourceColumn;
	}

	public int getSourceLine() {
		return sourceLine;
	}

	public int getSourceColumn() {
		return sourceColumn;
	}
}
