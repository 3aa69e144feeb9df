package com.ibm.tivoli.orchestrator.de.parser;

/**
 * A token of the workflow text (JavaCC's Token): its kind (WorkflowTXTParserConstants), its text and
 * where it begins (lines and columns count from 1).
 */
public class Token {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public int kind;

	public int beginLine;

	public int beginColumn;

	public String image;

	/**
	 * Only the token manager makes tokens. An EOF token has the image "", and so does the EOL
	 * given for a blank last line that has no line end.
	 */
	Token(final int kind, final String image, final int beginLine, final int beginColumn) {
		this.kind = kind;
		this.image = image;
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
	}
}
