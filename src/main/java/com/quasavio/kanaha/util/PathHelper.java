package com.quasavio.kanaha.util;

/**
 * Path conversions for the commands the deployment engine runs.
 */
public class PathHelper {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * The path as Cygwin's tools see it. The product converted Windows paths (C:\dir) for Cygwin's
     * expect; on this platform the paths are POSIX already, so the path is returned unchanged.
     */
    public static String convertToCygwinPath(String path) {
        // Any string, null included, is returned as it is. Callers need not test the platform
        // before calling.
        return path;
    }
}
