/*
 * SAX error whose message is just the given node name; its package-private constructor means only
 * classes in this package can create it.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import org.xml.sax.SAXException;

public class IllegalCDATAException extends SAXException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	IllegalCDATAException(String nodeName) {
        super(nodeName);
    }

}
