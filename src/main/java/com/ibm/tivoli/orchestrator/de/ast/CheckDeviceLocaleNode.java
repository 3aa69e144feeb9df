/*
 * Leaf node for the check-device-locale element. It carries the name of the variable that holds
 * the device id, a literal locale, and the name of a variable for the locale. All three start null
 * and are set independently; nothing here requires any particular one to be set or forbids setting
 * both locale forms. Traversal is a single visit call with no children and no endVisit.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class CheckDeviceLocaleNode extends ASTNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String ELEMENT = "check-device-locale";

    public CheckDeviceLocaleNode() {
        super(ELEMENT);
    }

    private String deviceIdVariableName = null;

    private String locale = null;

    private String localeVariableName = null;

    public String getDeviceIdVariableName() {
        return deviceIdVariableName;
    }

    public void setDeviceIdVariableName(String device) {
        this.deviceIdVariableName = device;
    }
    
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLocaleVariableName(String localeVariableName) {
        this.localeVariableName = localeVariableName;
    }

    public String getLocaleVariableName() {
        return localeVariableName;
    }

    /**
     * Leaf: the visitor gets one void callback and nothing else.
     */
    public void traverse(ASTVisitor visitor) {
        visitor.visit(this);
    }

}
