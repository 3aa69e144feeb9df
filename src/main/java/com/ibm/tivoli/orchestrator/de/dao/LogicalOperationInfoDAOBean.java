/*
 * Finds one parameter of a logical operation by name, loading all parameters of the operation and
 * scanning them in memory.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class LogicalOperationInfoDAOBean extends BaseDAO
{
  public LogicalOperationParameterInfo getParameterByName(Connection conn,
                                                          String logicalOperationInfoId,
                                                          String parameterName)
  {
    // A null operation id or null name returns null without touching the database.
    if ((logicalOperationInfoId == null) || (parameterName == null)) {
      return null;
    }

    try {
      Collection params = dtos.getLogicalOperationParameterInfoDto().
          findByLogicalOperationInfoId(conn, logicalOperationInfoId);
      for (Iterator iterParams = params.iterator(); iterParams.hasNext();) {
        LogicalOperationParameterInfo param = (LogicalOperationParameterInfo) iterParams.next();
        // Names match ignoring case, so a request for host finds a parameter stored as HOST; the
        // first match in finder order wins, and null means no match.
        if (parameterName.equalsIgnoreCase(param.getName())) {
          return param;
        }
      }
      return null;
    } catch (SQLException ex) {
      throw new PersistentStateException(ex);
    }
  }

  public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
