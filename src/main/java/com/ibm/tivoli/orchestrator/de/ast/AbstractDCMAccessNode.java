/*
 * Base of the DCM insert, update and delete nodes. It collects the character data that arrives in
 * chunks through the CDATANode callback into one buffer, alongside a parent reference and a
 * delimiter. The data is created on the first chunk and grows with each later chunk.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public abstract class AbstractDCMAccessNode extends ASTNode implements CDATANode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Stays null until characters or setXMLData runs; getXMLData reports that state as null rather
     * than an empty string.
     */
    private StringBuffer xmldata = null;

    private String parent;

    /**
     * Default delimiter, used unless setDelimiter replaces it.
     */
    private String delimiter = "EOF";

    /**
     * Package-private, so only node classes in this package can extend it.
     */
    AbstractDCMAccessNode(String nodeName) {
        super(nodeName);
    }

    public void setParent(String string) {
        parent = string;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Chunks are appended in arrival order. The first chunk sizes the buffer; later ones grow it.
     */
    public void characters(char[] characters, int start, int length) {
        if (xmldata==null) {
            xmldata = new StringBuffer(length);
        }
        xmldata.append(characters, start, length);
    }

    public String getXMLData() {
        // Returns a new String built from the buffer, so later appends do not change earlier
        // results.
        return xmldata==null ? null : new String(xmldata);
    }

    /**
     * Replaces any collected data; characters calls made afterwards append to this text. new
     * StringBuffer(null) throws NullPointerException.
     */
    public void setXMLData(String xmldata) {
        this.xmldata = new StringBuffer(xmldata);
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String string) {
        delimiter = string;
    }

}
