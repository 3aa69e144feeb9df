/*
 * Unchecked persistence error that the DAO classes throw in place of SQLException, carrying an
 * error code and a message parameter.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class PersistentStateException extends KanahaSystemException
{
  public PersistentStateException(DEErrorCode errorCode)
  {
    super(errorCode);
  }

  public PersistentStateException(String messageParam)
  {
    // Without an explicit code, the persistent-state error code is used.
    super(DEErrorCode.COPDEX038EpersistentStateError,
          messageParam);
  }

  public PersistentStateException(Throwable cause)
  {
    // The cause's own message becomes the message parameter, so the cause must not be null.
    super(DEErrorCode.COPDEX038EpersistentStateError,
          cause.getMessage(), cause);
  }

  public PersistentStateException(DEErrorCode errorCode, String messageParam,
                                  Throwable cause)
  {
    super(errorCode, messageParam, cause);
  }

  public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
