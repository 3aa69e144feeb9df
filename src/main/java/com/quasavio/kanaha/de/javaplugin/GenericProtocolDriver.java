/*
 * Extends CommandDriver with fixed strings and per-instance result state: result words such as
 * "success" and the code "0", key strings for hosts, files, commands, credentials and SNMP, and
 * output names. An instance holds an exit code, a return string and an error string, exposed only
 * through read-only getters, and doIt stays abstract.
 */
package com.quasavio.kanaha.de.javaplugin;

public abstract class GenericProtocolDriver extends CommandDriver {
	static final public String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Result words and the text form of a zero exit code; SUCCESS_CODE_STRING matches the initial
	 * exitCode of 0.
	 */
	final public static String SUCCESS_STRING = "success";
    final public static String FAILURE_STRING = "failure";
    final public static String TRUE_STRING = "true";
    final public static String FALSE_STRING = "false";
    final public static String SUCCESS_CODE_STRING = "0";
	
	final public static String DESTINATION_NAME = "DestinationName";
	final public static String DIRECTORY_NAME = "DirectoryName";
	final public static String SOURCE_NAME = "SourceName";
	final public static String SOURCE_FILE_NAME = "SourceFileName";
	final public static String DESTINATION_FILE_NAME = "DestinationFileName";
	final public static String HOST_NAME = "HostName";
	final public static String START_DIRECTORY = "StartDirectory";
	final public static String TIME_OUT = "Timeout";
	final public static String TIME_OUT_IN_SECONDS = "TimeoutInSeconds";
	final public static String COMMAND_STRING = "CommandString";
    final public static String UNDO_COMMAND_STRING = "UndoCommandString";
	final public static String SCRIPT_STRING = "ScriptString";
	final public static String UNDO_SCRIPT_STRING = "UndoScriptString";
	final public static String USER_NAME = "UserName";
	final public static String DESTINATION_IP_ADDRESS = "DestinationIPAddress";
    final public static String SNMP_COMMUNITY = "SNMPCommunity";
    final public static String OID = "OID";
    final public static String NEW_VALUE = "NewValue";
    final public static String SNMP_VALUE_TYPE = "SNMPValueType";
    final public static String SEARCH_FOR_VALUE = "SearchForValue";
	final public static java.lang.String PASSWORD = "Password";
	
	final public static String DEFAULT_PROMPT = "DefaultPrompt";
	
	//  Generic out variables
	final public static String RETURN_CODE = "ReturnCode";
	final public static String RETURN_RESULT = "ReturnResult";
	final public static String RETURN_STRING = "ReturnString";
	final public static String RETURN_ERROR_STRING = "ReturnErrorString";
	
	
	/**
	 * Starts at 0 and stays there unless code sets it, so an untouched driver reports the value
	 * that SUCCESS_CODE_STRING spells.
	 */
	protected int exitCode = 0;
	/**
	 * Both strings stay null until assigned, and the getters below return them as stored.
	 */
	protected String returnString;
	protected String errorString;

	public int getExitCode() {return exitCode;}
	public String getReturnString() {return returnString;}
	public String getErrorString() {return errorString;}
    
    
}
