/*
 * Defines a named-variable store that keeps two values per name, a new one and an old one, each
 * read and set on its own, plus the identifier of the current deployment request.
 */
package com.quasavio.kanaha.de;

public interface ParameterStack {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004\n"
        + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public String getVariableNewValue(String name);

    public String getVariableOldValue(String name);

    public void setVariableNewValue(String name, String value);

    public void setVariableOldValue(String name, String value);

    public Long getCurrentDeploymentRequestId();

}
