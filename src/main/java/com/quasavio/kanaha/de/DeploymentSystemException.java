/*
 * An engine failure that carries an error code, one message parameter and a cause, all passed
 * unchanged to KanahaSystemException. Unlike DeploymentException, it records no source position.
 */
package com.quasavio.kanaha.de;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * An unchecked exception of the deployment engine.
 */
public class DeploymentSystemException extends KanahaSystemException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

	public DeploymentSystemException(ErrorCode errorCode, String messageParameter, Throwable cause) {
		super(errorCode, messageParameter, cause);
	}
}
