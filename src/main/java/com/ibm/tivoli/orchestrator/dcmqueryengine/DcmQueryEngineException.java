/*
 * Abstract base for errors raised while handling DCM queries, so only concrete subclasses are
 * thrown. Each constructor passes its arguments unchanged to KanahaApplicationException. The
 * overloads differ only in whether they carry one message parameter, an array of them, a cause, or
 * a DcmAccessException alone. DcmQueryEngineCommand reads the error code and message parameters
 * back when it logs.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine;

import com.quasavio.kanaha.datacentermodel.xmlimport.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * Represents an exception thrown during
 * DCM query handling.
 */
public abstract class DcmQueryEngineException extends KanahaApplicationException {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n5724-F75\n(C) Copyright Acme Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	
	public DcmQueryEngineException(ErrorCode errorCode) {
		super(errorCode);
	}
	
	public DcmQueryEngineException(ErrorCode errorCode, String messageParameter) {
		super(errorCode, messageParameter);
	}
	
	public DcmQueryEngineException(ErrorCode errorCode, String[] messageParameters) {
		super(errorCode, messageParameters);
	}
	
	public DcmQueryEngineException(ErrorCode errorCode, String messageParameter, Throwable cause) {
		super(errorCode, messageParameter, cause);
	}
	
	public DcmQueryEngineException(ErrorCode errorCode, String[] messageParameters, Throwable cause) {
		super(errorCode, messageParameters, cause);
	}
	
	/**
	 * No error code is given here; what gets reported for the wrapped DcmAccessException is left
	 * to the superclass constructor.
	 */
	public DcmQueryEngineException(DcmAccessException cause) {
		super(cause);
	}
	
	public DcmQueryEngineException(ErrorCode errorCode, Throwable cause) {
		super(errorCode , cause);
	}

}
