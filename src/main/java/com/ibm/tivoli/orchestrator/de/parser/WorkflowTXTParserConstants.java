/*
 * Shared integer codes for the workflow text grammar: token kinds numbered 0 to 65 and lexical
 * state numbers 0 to 4. A token kind number indexes tokenImage, which holds the printable form of
 * that kind for messages. Kinds with one fixed spelling show the quoted literal, and the others
 * show an angle-bracketed name.
 */
package com.ibm.tivoli.orchestrator.de.parser;

public interface WorkflowTXTParserConstants {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Kind 0 marks end of input.
	 */
	int EOF = 0;

	int WS = 1;

	int WORKFLOW = 2;
	int IN = 3;
	int INOUT = 4;
	int OUT = 5;
	int ENCRYPTED = 6;
	int IMPLEMENTS = 7;
	int NOOP = 8;
	int VAR = 9;
	int JAVAEXPR = 10;
	int SCRIPTLET = 11;
	int JYTHON = 12;
	int DCMQUERY = 13;
	int DCMINSERT = 14;
	int DCMDELETE = 15;
	int DCMUPDATE = 16;
	int JAVAINVOKE = 17;
	int CHECKDEVICELOCALE = 18;
	int LOCALINSENSITIVE = 19;
	int IF = 20;
	int THEN = 21;
	int ELSE = 22;
	int ENDIF = 23;
	int WHILE = 24;
	int FOREACH = 25;
	int DO = 26;
	int DONE = 27;
	int TRY = 28;
	int CATCH = 29;
	int CATCHALL = 30;
	int FINALLY = 31;
	int ENDTRY = 32;
	int THROW = 33;
	int RETHROW = 34;
	int LOG = 35;
	int INFO = 36;
	int WARNING = 37;
	int ERROR = 38;
	int LANGUAGE = 39;
	int TARGET = 40;
	int CREDENTIALSKEY = 41;
	int PARENT = 42;
	int TIMEOUT = 43;
	int EQUAL = 44;
	int COMMA = 45;
	int LPAREN = 46;
	int RPAREN = 47;
	int DOT = 48;
	int NULLVALUE = 49;

	/**
	 * From here on most images are angle-bracketed names, because these kinds cover varying text;
	 * kinds 54, 55 and 58 are the exceptions, with fixed images.
	 */
	int EOL = 50;
	int ID = 51;
	int NUMBER = 52;
	int STRING = 53;
	int JAVAPOUND = 54;
	int JAVARBRACKET = 55;
	int JAVACLASS = 56;
	int JAVAMETHOD = 57;
	int POUND = 58;
	int COMMENT = 59;
	int EXPRESSION = 60;
	int PARENTHESIS_EXPRESSION = 61;
	int BRACKET_EXPRESSION = 62;
	int ESC = 63;
	int HEREDOC_DELIMETER = 64;
	int HEREDOCUMENT = 65;

	/**
	 * Lexical state numbers are a separate numbering from the token kinds, even though their
	 * values overlap (DEFAULT and EOF are both 0).
	 */
	int DEFAULT = 0;
	int JAVA_STATE = 1;
	int COMMENT_STATE = 2;
	int EXPRESSION_STATE = 3;
	int HEREDOC_STATE = 4;

	/**
	 * Entry order must match the kind numbers, with 66 entries for kinds 0 to 65. For example,
	 * tokenImage[17] is "java:" for JAVAINVOKE. JAVAPOUND (54) and POUND (58) print the same "#".
	 */
	String[] tokenImage = { "<EOF>", "<WS>", "\"workflow\"", "\"in\"",
			"\"inout\"", "\"out\"", "\"encrypted\"", "\"implements\"",
			"\"noop\"", "\"var\"", "<JAVAEXPR>", "\"scriptlet\"",
			"\"Jython\"", "\"DCMQuery\"", "\"DCMInsert\"", "\"DCMDelete\"",
			"\"DCMUpdate\"", "\"java:\"", "\"CheckDeviceLocale\"",
			"\"LocaleInsensitive\"", "\"if\"", "\"then\"", "\"else\"",
			"\"endif\"", "\"while\"", "\"foreach\"", "\"do\"", "\"done\"",
			"\"try\"", "\"catch\"", "\"catchall\"", "\"finally\"",
			"\"endtry\"", "\"throw\"", "\"rethrow\"", "\"log\"", "\"info\"",
			"\"warning\"", "\"error\"", "\"language\"", "\"target\"",
			"\"credentialskey\"", "\"parent\"", "\"timeout\"", "\"=\"",
			"\",\"", "\"(\"", "\")\"", "\".\"", "\"<null>\"", "<EOL>",
			"<ID>", "<NUMBER>", "<STRING>", "\"#\"", "\"]\"", "<JAVACLASS>",
			"<JAVAMETHOD>", "\"#\"", "<COMMENT>", "<EXPRESSION>",
			"<PARENTHESIS_EXPRESSION>", "<BRACKET_EXPRESSION>", "<ESC>",
			"<HEREDOC_DELIMETER>", "<HEREDOCUMENT>", };
}
