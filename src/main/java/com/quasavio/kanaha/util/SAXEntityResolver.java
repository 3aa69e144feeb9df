package com.quasavio.kanaha.util;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the DTDs of the product's XML documents from the classpath instead
 * of the network: the system id's file name (e.g. xmlimport.dtd of
 * http://www.quasavio.com/dtd/xmlimport.dtd) is looked up as a classpath
 * resource; anything else gets xmlimport.dtd.
 */
public class SAXEntityResolver implements EntityResolver {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private static final String DEFAULT_DTD = "xmlimport.dtd";

    public InputSource resolveEntity(String publicId, String systemId) {
        String name = systemId == null ? DEFAULT_DTD : systemId.substring(systemId.lastIndexOf('/') + 1);
        ClassLoader loader = SAXEntityResolver.class.getClassLoader();
        InputStream stream = loader.getResourceAsStream(name);
        if (stream == null) {
            name = DEFAULT_DTD;
            stream = loader.getResourceAsStream(name);
        }
        InputSource source = new InputSource(stream);
        source.setSystemId(systemId);
        return source;
    }
}
