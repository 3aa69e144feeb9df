/*
 * Static string helpers for the token manager: one decodes backslash escapes in token text, and
 * the other finds where a trailing line ending starts in a buffer. The private constructor keeps
 * the class from being instantiated.
 */
package com.ibm.tivoli.orchestrator.de.parser;

class TokenManagerHelper {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private TokenManagerHelper() {
	}

	/**
	 * Only \" \] \) and \\ are decoded; any other character after a backslash throws
	 * IllegalArgumentException carrying the whole input. The loop stops one short of the end so
	 * the c[i + 1] lookahead stays in bounds. For example, a\"b becomes a"b.
	 */
	static String unescape(final String str) {
		final char[] c = str.toCharArray();
		final StringBuffer sb = new StringBuffer(c.length);
		int i = 0;
		while (i < c.length - 1) {
			if (c[i] == '\\') {
				switch (c[i + 1]) {
					case '"' :
						sb.append('"');
						break;
					case ']' :
						sb.append(']');
						break;
					case ')' :
						sb.append(')');
						break;
					case '\\' :
						sb.append('\\');
						break;
					default :
						throw new IllegalArgumentException(str);
				}
				i += 2;
			}
			else {
				sb.append(c[i]);
				++i;
			}
		}
		// Copies a last character that was not used up as part of an escape pair, so a lone
		// trailing backslash is kept as is.
		if (i < c.length) {
			sb.append(c[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns the length the buffer would have without one trailing line ending and leaves the
	 * buffer itself unchanged. For example, "ab\r\n" (length 4) gives 2.
	 */
	static int stripEOL(final StringBuffer image) {
		int idx = image.length();
		if (idx != 0) {
			char c1 = image.charAt(idx - 1);
			// A CR/LF pair in either order counts as one ending, but two equal characters do not:
			// "ab\n\n" gives 3.
			if ((c1 == '\r' || c1 == '\n') && --idx != 0) {
				char c2 = image.charAt(idx - 1);
				if ((c2 == '\r' || c2 == '\n') && c2 != c1) {
					--idx;
				}
			}
		}
		return idx;
	}
}
