package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

/**
 * The lexer of the DCM query language: turns the characters of a
 * <code>DcmQuery</code> into tokens for the <code>Parser</code>.
 * 
 * Tokens: "/", "[", "]", "=", objects (identifiers; "and" and "orderBy" are
 * retyped by <code>Token</code>), attributes ("@name"), variables ("$name"),
 * values ('text', "text", numbers, &lt;null&gt;) and the end of the query.
 * Blanks between tokens are skipped; '\0' or the end of the text ends the query.
 */
public class Scanner {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	private DcmQuery dcmQuery;

	/** the look-ahead character (not yet part of the scanned content); END_OF_QUERY at the end */
	private char current;

	private StringBuffer scannedContent = new StringBuffer();

	public Scanner(DcmQuery dcmQuery) {
		this.dcmQuery = dcmQuery;
		// Loads the first look-ahead character; scan() expects it to be in place before the first
		// call.
		read();
	}

	/**
	 * @return the text of the query consumed so far, up to and including the
	 *         last token returned by <code>scan()</code>
	 */
	public String getScannedContent() {
		// without the blanks after the last token (the '\n' that callers append)
		int end = scannedContent.length();
		// Skipped blanks pass through next() and are recorded, so the blanks after the last token
		// are cut off here.
		while (end > 0 && isBlank(scannedContent.charAt(end - 1))) {
			end--;
		}
		return scannedContent.substring(0, end);
	}

	/**
	 * @return the next token; once the end of the query is reached, EOQ again and again
	 */
	public Token scan() {
		// Blanks are consumed through next(), so they land in the scanned content between tokens.
		while (!ended() && isBlank(current)) {
			next();
		}
		if (ended()) {
			return new Token(Token.EOQ, "");
		}

		char c = current;
		switch (c) {
		case '/':
			next();
			return new Token(Token.SLASH, "/");
		case '[':
			next();
			return new Token(Token.LBRACKET, "[");
		case ']':
			next();
			return new Token(Token.RBRACKET, "]");
		case '=':
			next();
			return new Token(Token.EQUAL, "=");
		case '@':
			next();
			return prefixedName(Token.ATTRIBUTE, "@");
		case '$':
			next();
			return prefixedName(Token.VARIABLE, "$");
		case '\'':
		case '"':
			return quotedValue(c);
		case '<':
			return nullValue();
		default:
			// A '-' always starts a number at a token start. Inside a name it is part of the name,
			// as in host-1.
			if (isDigit(c) || c == '-') {
				return number();
			}
			if (isNameStart(c)) {
				return new Token(Token.OBJECT, name());
			}
			// The unknown character is consumed, so the next scan() moves on instead of returning
			// the same error forever.
			next();
			return new Token(Token.ERROR, String.valueOf(c));
		}
	}

	private Token prefixedName(int type, String prefix) {
		// The '@' or '$' has already been consumed, so the error token's text is only the prefix.
		if (ended() || !isNameStart(current)) {
			// a lone '$' is reported by the Parser; a lone '@' is no attribute
			return new Token(type == Token.VARIABLE ? type : Token.ERROR, prefix);
		}
		return new Token(type, prefix + name());
	}

	private String name() {
		StringBuffer name = new StringBuffer();
		// After a letter or '_', a name may go on with digits, '-' and '.'; for example, web-01.a
		// is one name.
		while (!ended() && (isNameStart(current) || isDigit(current) || current == '-' || current == '.')) {
			name.append(current);
			next();
		}
		return name.toString();
	}

	private Token number() {
		StringBuffer number = new StringBuffer();
		number.append(current);
		next();
		// Only digits and dots follow the first character; for example, -12.5 is one VALUE token.
		while (!ended() && (isDigit(current) || current == '.')) {
			number.append(current);
			next();
		}
		// A '-' followed by no digit or dot is reported as an error.
		if (number.length() == 1 && number.charAt(0) == '-') {
			return new Token(Token.ERROR, "-");
		}
		return new Token(Token.VALUE, number.toString());
	}

	private Token quotedValue(char quote) {
		StringBuffer value = new StringBuffer();
		next();
		while (!ended() && current != quote && current != '\n' && current != '\r') {
			value.append(current);
			next();
		}
		// The end of the query also lands here, because END_OF_QUERY is never a quote character.
		if (current != quote) {
			// no closing quote on this line
			return new Token(Token.ERROR, quote + value.toString());
		}
		// Consumes the closing quote; the token's value holds neither quote.
		next();
		return new Token(Token.VALUE, value.toString());
	}

	/** &lt;null&gt;, the value that stands for SQL NULL */
	private Token nullValue() {
		StringBuffer value = new StringBuffer();
		// Reads from '<' up to '>' or a blank, so "< null>" stops at the blank.
		while (!ended() && current != '>' && !isBlank(current)) {
			value.append(current);
			next();
		}
		if (!ended() && current == '>') {
			value.append(current);
			next();
			// The comparison ignores case, so <NULL> is accepted, and the token keeps the text as
			// written.
			if ("<null>".equalsIgnoreCase(value.toString())) {
				return new Token(Token.VALUE, value.toString());
			}
		}
		return new Token(Token.ERROR, value.toString());
	}

	/** accepts the look-ahead character and reads the next one */
	private void next() {
		// Every consumed character goes into scannedContent: blanks, quotes and brackets.
		scannedContent.append(current);
		read();
	}

	private void read() {
		// END_OF_QUERY past the last character
		current = dcmQuery.getCurrentChar();
	}

	private boolean ended() {
		return current == DcmQuery.END_OF_QUERY;
	}

	private static boolean isBlank(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}
}
