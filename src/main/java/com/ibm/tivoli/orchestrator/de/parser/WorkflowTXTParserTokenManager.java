package com.ibm.tivoli.orchestrator.de.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Token manager of the workflow text language, written by hand in place of a JavaCC-generated one.
 * getNextToken() reads tokens of the DEFAULT lexical state; the parser asks for the text of the other
 * states (JAVA_STATE, COMMENT_STATE, EXPRESSION_STATE, HEREDOC_STATE) where its grammar enters them.
 * Lines and columns count from 1; a tab is one column.
 */
class WorkflowTXTParserTokenManager implements WorkflowTXTParserConstants {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Map KEYWORDS = new HashMap();

	static {
		// Keywords are the kinds WORKFLOW to TIMEOUT whose tokenImage is quoted, stored without
		// the quotes. A new keyword must have a kind in that range. The match is case-sensitive.
		for (int kind = WORKFLOW; kind <= TIMEOUT; kind++) {
			final String image = tokenImage[kind];
			if (image.charAt(0) == '"') {
				KEYWORDS.put(image.substring(1, image.length() - 1), new Integer(kind));
			}
		}
	}

	private final String input;

	private int pos = 0;

	private int line = 1;

	private int column = 1;

	/** true once a whitespace-only last line (no line end before the end of the text) was given as EOL */
	private boolean lastBlankLineDone = false;

	WorkflowTXTParserTokenManager(final Reader reader) throws IOException {
		final StringBuffer sb = new StringBuffer();
		final char[] buf = new char[8192];
		int n;
		while ((n = reader.read(buf)) > 0) {
			sb.append(buf, 0, n);
		}
		// A byte order mark is dropped only at the very start.
		if (sb.length() > 0 && sb.charAt(0) == '\uFEFF') {
			sb.deleteCharAt(0); // a byte order mark is no text
		}
		this.input = sb.toString();
	}

	private int peekChar(final int offset) {
		return pos + offset < input.length() ? input.charAt(pos + offset) : -1;
	}

	private char readChar() {
		final char c = input.charAt(pos++);
		// "\r\n" counts as one line. The "\r" moves only the column, and the "\n" that follows
		// moves the line.
		if (c == '\n' || (c == '\r' && peekChar(0) != '\n')) {
			++line;
			column = 1;
		}
		else {
			++column;
		}
		return c;
	}

	private static boolean isWordStart(final int c) {
		return c >= 0 && (Character.isLetter((char) c) || c == '_');
	}

	private static boolean isWordPart(final int c) {
		// Digits and '-' may follow the first letter, so "my-var2" is one word. A leading digit
		// makes a NUMBER instead.
		return c >= 0 && (Character.isLetterOrDigit((char) c) || c == '_' || c == '-');
	}

	private static boolean isJavaPart(final int c) {
		return c >= 0 && (Character.isJavaIdentifierPart((char) c) || c == '.');
	}

	private void skipWhitespace() {
		while (peekChar(0) == ' ' || peekChar(0) == '\t' || peekChar(0) == '\f') {
			readChar();
		}
	}

	private TokenMgrError error(final String message) {
		return new TokenMgrError(message, line, column);
	}

	private static String show(final int c) {
		return c < 0 ? "<EOF>" : c == '\n' || c == '\r' ? "<EOL>" : "\"" + (char) c + "\"";
	}

	/** true if only spaces and tabs stand between the last line end and the current position */
	private boolean blankSinceLineStart() {
		for (int i = pos - 1; i >= 0; i--) {
			final char c = input.charAt(i);
			if (c == '\n' || c == '\r') {
				return true;
			}
			if (c != ' ' && c != '\t' && c != '\f') {
				return false;
			}
		}
		return true;
	}

	/**
	 * The next token of the DEFAULT state, after spaces and tabs. A last line of spaces only (no line
	 * end before the end of the text) is given as an EOL of its own, so that it counts as a blank line.
	 */
	Token getNextToken() {
		skipWhitespace();
		final int beginLine = line;
		final int beginColumn = column;
		final int c = peekChar(0);
		if (c < 0) {
			// This happens only for a last line of spaces with no line end. The flag makes the
			// next call give EOF. "a\n  " gives EOL, EOL and then EOF.
			if (column > 1 && !lastBlankLineDone && blankSinceLineStart()) {
				lastBlankLineDone = true;
				return new Token(EOL, "", beginLine, beginColumn);
			}
			return new Token(EOF, "", beginLine, beginColumn);
		}
		if (c == '\n' || c == '\r') {
			// "\r\n" is one EOL token whose image holds both characters.
			final StringBuffer eol = new StringBuffer().append(readChar());
			if (c == '\r' && peekChar(0) == '\n') {
				eol.append(readChar());
			}
			return new Token(EOL, eol.toString(), beginLine, beginColumn);
		}
		if (isWordStart(c)) {
			final int start = pos;
			while (isWordPart(peekChar(0))) {
				readChar();
			}
			final String word = input.substring(start, pos);
			// "java:" and "Java[" are tokens only when nothing stands between the word and the ':'
			// or '['.
			if ("java".equals(word) && peekChar(0) == ':') {
				readChar();
				return new Token(JAVAINVOKE, "java:", beginLine, beginColumn);
			}
			if ("Java".equals(word) && peekChar(0) == '[') {
				readChar();
				return new Token(JAVAEXPR, "Java[", beginLine, beginColumn);
			}
			final Integer keyword = (Integer) KEYWORDS.get(word);
			// The whole word is looked up, so "iffy" is an ID, not "if".
			return new Token(keyword != null ? keyword.intValue() : ID, word, beginLine, beginColumn);
		}
		if (c >= '0' && c <= '9') {
			final int start = pos;
			while (peekChar(0) >= '0' && peekChar(0) <= '9') {
				readChar();
			}
			return new Token(NUMBER, input.substring(start, pos), beginLine, beginColumn);
		}
		switch (c) {
			case '"' :
				return string(beginLine, beginColumn);
			case '=' :
				readChar();
				return new Token(EQUAL, "=", beginLine, beginColumn);
			case ',' :
				readChar();
				return new Token(COMMA, ",", beginLine, beginColumn);
			case '(' :
				readChar();
				return new Token(LPAREN, "(", beginLine, beginColumn);
			case ')' :
				readChar();
				return new Token(RPAREN, ")", beginLine, beginColumn);
			case '.' :
				readChar();
				return new Token(DOT, ".", beginLine, beginColumn);
			case ']' :
				readChar();
				return new Token(JAVARBRACKET, "]", beginLine, beginColumn);
			case '#' :
				readChar();
				return new Token(POUND, "#", beginLine, beginColumn);
			case '<' :
				if (input.startsWith("<null>", pos)) {
					// "<null>" holds no line end, so moving the column by its 6 characters keeps
					// the position right.
					pos += 6;
					column += 6;
					return new Token(NULLVALUE, "<null>", beginLine, beginColumn);
				}
				// A "<" that starts neither "<null>" nor "<<" falls through to the error below.
				if (peekChar(1) == '<') {
					readChar();
					readChar();
					skipWhitespace();
					final int start = pos;
					while (isWordPart(peekChar(0))) {
						readChar();
					}
					if (start == pos) {
						throw error("Encountered: " + show(peekChar(0)) + ", expecting the delimiter of a here-document after \"<<\".");
					}
					return new Token(HEREDOC_DELIMETER, input.substring(start, pos), beginLine, beginColumn);
				}
				break;
			default :
				break;
		}
		throw error("Encountered: " + show(c) + ".");
	}

	/** A STRING token: its image is the quoted text as written; only the escapes \" \\ \) \] are allowed. */
	private Token string(final int beginLine, final int beginColumn) {
		// The image starts with the opening quote.
		final int start = pos;
		readChar();
		while (true) {
			final int c = peekChar(0);
			// A string cannot go past the end of its line.
			if (c < 0 || c == '\n' || c == '\r') {
				throw error("Encountered: " + show(c) + ", the string that begins at line " + beginLine
						+ ", column " + beginColumn + " is not closed.");
			}
			if (c == '\\') {
				escape();
			}
			else {
				readChar();
				if (c == '"') {
					return new Token(STRING, input.substring(start, pos), beginLine, beginColumn);
				}
			}
		}
	}

	private void escape() {
		final int c = peekChar(1);
		if (c != '"' && c != '\\' && c != ')' && c != ']') {
			throw error("Encountered: \"\\\" followed by " + show(c)
					+ "; the escapes are \\\" \\\\ \\) and \\].");
		}
		// Both characters are read, so an escaped quote does not end the string.
		readChar();
		readChar();
	}

	/** JAVA_STATE: a Java class name (JAVACLASS) or method name (JAVAMETHOD), or null if none is here. */
	Token javaName(final int kind) {
		skipWhitespace();
		final int beginLine = line;
		final int beginColumn = column;
		final int start = pos;
		// A class name takes dots. A method name stops at the first '.'. Reading nothing gives
		// null.
		while (isJavaPart(peekChar(0)) && (kind == JAVACLASS || peekChar(0) != '.')) {
			readChar();
		}
		return start == pos ? null : new Token(kind, input.substring(start, pos), beginLine, beginColumn);
	}

	/** JAVA_STATE: the "#" right after a Java class name (JAVAPOUND), or null if none is here. */
	Token javaPound() {
		// No whitespace is skipped, so in "p.Q #m" the "#" is not this token.
		if (peekChar(0) != '#') {
			return null;
		}
		final Token t = new Token(JAVAPOUND, "#", line, column);
		readChar();
		return t;
	}

	/** COMMENT_STATE: the rest of the line after "#", its line end read but not part of the text. */
	TokenWithPosition comment() {
		final TokenWithPosition comment = mark();
		final StringBuffer image = new StringBuffer();
		while (peekChar(0) >= 0 && peekChar(0) != '\n' && peekChar(0) != '\r') {
			image.append(readChar());
		}
		if (peekChar(0) == '\r') {
			image.append(readChar());
		}
		if (peekChar(0) == '\n') {
			image.append(readChar());
		}
		image.setLength(TokenManagerHelper.stripEOL(image));
		comment.text = image.toString();
		return comment;
	}

	/**
	 * EXPRESSION_STATE: the text of Jython(...), DCMQuery(...) or DCMDelete(...) up to the ")" that
	 * closes it (not read), unescaped. The text may hold balanced parentheses; an escaped \) also
	 * closes an open "(" but never the expression.
	 */
	TokenWithPosition expression() {
		final TokenWithPosition expression = mark();
		final int start = pos;
		int depth = 0;
		while (true) {
			final int c = peekChar(0);
			if (c < 0 || c == '\n' || c == '\r') {
				throw error("Encountered: " + show(c) + ", the expression that begins at line " + expression.line
						+ ", column " + expression.column + " is not closed by \")\".");
			}
			// The closing ")" at depth 0 is left for the parser to read.
			if (c == ')' && depth == 0) {
				break;
			}
			if (c == '(') {
				++depth;
			}
			else if ((c == ')' || (c == '\\' && peekChar(1) == ')')) && depth > 0) {
				--depth;
			}
			// Only the four escapes pass, so any other backslash is a TokenMgrError here as well.
			if (c == '\\') {
				escape();
			}
			else {
				readChar();
			}
		}
		expression.text = TokenManagerHelper.unescape(input.substring(start, pos));
		return expression;
	}

	/**
	 * HEREDOC_STATE: the text after "<<DELIMITER" up to the next line that holds the delimiter alone
	 * (spaces and tabs before it belong to the text); the delimiter is read, the text keeps its line ends.
	 */
	TokenWithPosition heredoc(final Token delimiter) {
		final TokenWithPosition heredoc = mark();
		final TokenMatcher matcher = new TokenMatcher(delimiter.image);
		final int start = pos;
		// lineStart starts false, so the "<<X" line itself can never end the document.
		boolean lineStart = false;
		int firstOfLine = -1;
		for (int i = start; i < input.length(); i++) {
			final char c = input.charAt(i);
			if (c == '\n' || c == '\r') {
				lineStart = true;
				matcher.reset();
				continue;
			}
			if (lineStart) {
				// Blanks at the start of a line are skipped for the match but stay in the text,
				// because the text ends at firstOfLine.
				if (c == ' ' || c == '\t') {
					continue;
				}
				lineStart = false;
				firstOfLine = i;
				matcher.set();
			}
			// The delimiter must be the first non-blank characters of its line and not be followed
			// by a word character. So "ENDX" does not close "END", while "END # note" does, and
			// the rest of that line is left for the DEFAULT state.
			if (matcher.match(c) && i + 1 - matcher.getTokenLength() == firstOfLine
					&& (i + 1 == input.length() || !isWordPart(input.charAt(i + 1)))) {
				heredoc.text = input.substring(start, firstOfLine);
				// Reading char by char keeps the line and column counts right across the
				// document's line ends.
				while (pos <= i) {
					readChar();
				}
				return heredoc;
			}
		}
		// The error is placed at the "<<" token, since the text ended without a closing line.
		throw new TokenMgrError("Encountered: <EOF>, the here-document that begins with \"<<" + delimiter.image
				+ "\" has no line \"" + delimiter.image + "\" that ends it.", delimiter.beginLine, delimiter.beginColumn);
	}

	private TokenWithPosition mark() {
		final TokenWithPosition mark = new TokenWithPosition();
		mark.line = line;
		mark.column = column;
		return mark;
	}
}
