package com.ibm.tivoli.orchestrator.discovery;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

/**
 * @javaapiuse-nodocument
 *
 * Class description:
 * InvalidIniFileException is thrown if the discovery scheduler ini file
 * is either not found or not properly formatted.
 */
public class InvalidIniFileException extends DiscoverySchedulerException {
    public final static String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75" +
        "\n" +
        "(C) Copyright IBM Corp.  2003, 2004" +
        "\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";

    
    /**
     * Constructor
     * @param iniFilePath the ini file path
     */
    public InvalidIniFileException(String iniFilePath) {
        // The ini path is passed as the argument of the invalid-ini error code.
        super(DEErrorCode.COPDEX088EdeInvalid_Discovery_Scheduler_Ini_File, iniFilePath);
    }
    
    /**
     * Constructor
     * @param iniFilePath the ini file path
     * @param cause the underlying cause
     */
    public InvalidIniFileException(String iniFilePath, Throwable cause) {
        // Same error code, keeping the underlying parse or I/O failure as the cause.
        super(DEErrorCode.COPDEX088EdeInvalid_Discovery_Scheduler_Ini_File, iniFilePath, cause);
    }
}
