package com.quasavio.kanaha.util;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the DTDs of the product's XML documents from the classpath instead
 * of the network: the system id's file name (e.g. xmlimport.dtd of
 * http://www.quasavio.com/dtd/xmlimport.dtd) is looked up as a classpath
 * resource.
 */
public class SAXEntityResolver implements EntityResolver {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public InputSource resolveEntity(String publicId, String systemId) {
        // Only the part after the last '/' is used, and a system id without '/' is used whole. It
        // is looked up at the root of the classpath.
        String name = systemId.substring(systemId.lastIndexOf('/') + 1);
        InputSource source = new InputSource(SAXEntityResolver.class.getClassLoader().getResourceAsStream(name));
        // The original system id is kept for the parser's messages and for relative references in
        // the DTD.
        source.setSystemId(systemId);
        return source;
    }
}
