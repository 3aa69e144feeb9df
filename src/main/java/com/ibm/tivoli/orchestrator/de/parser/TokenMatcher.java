/*
 * Incremental matcher that is fed one character at a time and returns true on the character that
 * completes the token. It only matches after set() and drops back to idle on a mismatch. It also
 * goes idle on the call after a full match.
 */
package com.ibm.tivoli.orchestrator.de.parser;

class TokenMatcher {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final String token;
	private int idx = -1;
	private boolean set = false;

	TokenMatcher(final String token) {
		this.token = token;
	}

	boolean match(final int c) {
		// Before set(), or after any reset, every character is rejected.
		if (!set && idx < 0) {
			return false;
		}
		if (idx < 0) {
			if (token.charAt(0) != c) {
				reset();
				return false;
			}
			idx = 1;
		}
		else {
			if (idx >= token.length()) {
				reset();
				return false;
			}
			if (token.charAt(idx) == c) {
				++idx;
			}
			else if (token.charAt(0) == c) {
				idx = 1;
			}
			else {
				reset();
				return false;
			}
		}
		return token.length() == idx;
	}

	int getTokenLength() {
		return token.length();
	}

	/**
	 * Arms the matcher. For example, with token "EOF", calling set() and then feeding E, O, F
	 * returns true on the F.
	 */
	void set() {
		this.set = true;
		this.idx = -1;
	}

	void reset() {
		this.set = false;
		this.idx = -1;
	}
}
