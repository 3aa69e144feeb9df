/*
 * Reads deployment-engine.xml from the config folder that GenericConfig resolves and returns its
 * JDOM root element, parsing the file again on every call. Every failure, whether in the config
 * lookup, the XML parse or the file read, is rethrown as an unchecked KanahaSystemException with
 * COPDEX039EunexpectedConfigError.
 */
package com.quasavio.kanaha.util;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * XML settings of the product, read from the config folder (see GenericConfig).
 */
public class XmlSetting {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    public static final String DEPLOYMENT_ENGINE_CONFIG = "deployment-engine.xml";

    /**
     * @return the root element of the config folder's <code>deployment-engine.xml</code>
     *         (e.g. <code>&lt;deployment-engine&gt;&lt;local-temp-directory&gt;/var/tmp&lt;/local-temp-directory&gt;&lt;/deployment-engine&gt;</code>),
     *         or null when there is no such file
     */
    public static Element getDeploymentEngineConfig() {
        // Declared before the try so the parse and read handlers can put the path in their
        // messages. In the InitException case it is still null.
        File file = null;
        try {
            file = GenericConfig.getConfigFile(DEPLOYMENT_ENGINE_CONFIG);
            // A missing file, or a directory of that name, is not an error: the method returns
            // null instead of throwing.
            if (!file.isFile()) {
                return null;
            }
            return new SAXBuilder().build(file).getRootElement();
        } catch (InitException ex) {
            throw new KanahaSystemException(DEErrorCode.COPDEX039EunexpectedConfigError, ex.getMessage(), ex);
        } catch (JDOMException ex) {
            throw new KanahaSystemException(DEErrorCode.COPDEX039EunexpectedConfigError, file + ": " + ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new KanahaSystemException(DEErrorCode.COPDEX039EunexpectedConfigError, file + ": " + ex.getMessage(), ex);
        }
    }
}
