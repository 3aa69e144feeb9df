/*
 * Gets the container's UserTransaction by looking up the JNDI name "UserTransaction" through a new
 * InitialContext, then closes that context. Any NamingException becomes an unchecked EJBException.
 */
package com.ibm.tivoli.orchestrator.de.util.j2ee;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public class UserTransactionFactory {
   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
      "\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004" + 
      "\nAll Rights Reserved\n" +
      "US Government Users Restricted Rights -Use, duplication or " +
      "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   
    public static UserTransaction getUserTransaction() {
        try {
            Context ctx = new InitialContext();
            try {
                return (UserTransaction) ctx.lookup("UserTransaction");
            }
            finally {
                // Runs even when the lookup or the cast fails; a NamingException thrown by close
                // is wrapped by the outer catch too.
                ctx.close();
            }
        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }
}
