/*
 * Carries an error code, optional message parameters and an optional cause, all handed unchanged
 * to KanahaApplicationException, plus an optional position in the workflow source. Callers record
 * the position after construction with setSourcePosition. Before reading the line and column,
 * callers test hasSourcePosition.
 */
package com.quasavio.kanaha.de;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaException;

/**
 * A checked exception raised while a workflow runs; it may carry the position
 * in the workflow's source where it happened.
 */
public class DeploymentException extends KanahaApplicationException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

	/**
	 * Both fields start at -1, meaning no position is recorded. Only setSourcePosition changes
	 * them.
	 */
	private int sourceLine = -1;
	private int sourceColumn = -1;

	public DeploymentException(ErrorCode errorCode) {
		super(errorCode);
	}

	public DeploymentException(ErrorCode errorCode, String messageParameter) {
		super(errorCode, messageParameter);
	}

	public DeploymentException(ErrorCode errorCode, String[] messageParameters) {
		super(errorCode, messageParameters);
	}

	public DeploymentException(ErrorCode errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public DeploymentException(ErrorCode errorCode, String messageParameter, Throwable cause) {
		super(errorCode, messageParameter, cause);
	}

	public DeploymentException(ErrorCode errorCode, String[] messageParameters, Throwable cause) {
		super(errorCode, messageParameters, cause);
	}

	public DeploymentException(KanahaException cause) {
		super(cause);
	}

	public void setSourcePosition(int line, int column) {
		sourceLine = line;
		sourceColumn = column;
	}

	/**
	 * Only the line decides: a column set alone does not count. A line of 0 or less, such as the
	 * initial -1, reads as no position, so lines are treated as starting at 1.
	 */
	public boolean hasSourcePosition() {
		return sourceLine > 0;
	}

	public int getSourceLine() {
		return sourceLine;
	}

	public int getSourceColumn() {
		return sourceColumn;
	}
}
