package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.quasavio.kanaha.datacentermodel.DeviceOperationType;

/**
 * container for the copy and execute SAP connection settings
 */
public class OperationsConnectionInfo {

	private SapConnectionInfo copySapInfo = null;

	private SapConnectionInfo executeSapInfo = null;

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Both infos start as fresh objects, so the getters return null only after a setter stored
	 * null.
	 */
	OperationsConnectionInfo() {
		copySapInfo = new SapConnectionInfo();
		executeSapInfo = new SapConnectionInfo();
	}

	/**
	 * Resets both infos in place with null values instead of replacing the objects.
	 */
	public void init() {
		copySapInfo.setInformation(null, null, null);
		executeSapInfo.setInformation(null, null, null);
	}

	/**
	 * entire object valid? <br>
	 * file transfer needs both sap connection infos to be valid <br>
	 * execute command needs the execute sap connection info to be valid
	 * 
	 * @param operationType
	 *            op type in question
	 * @return false for any other operation type
	 */
	public boolean isInformationValid(final DeviceOperationType operationType) {
		if (operationType == DeviceOperationType.FILE_TRANSFER) {
			return copySapInfo.isInformationValid()
					&& executeSapInfo.isInformationValid();
		}

		if (operationType == DeviceOperationType.EXECUTE_COMMAND) {
			return executeSapInfo.isInformationValid();
		}

		return false;
	}

	// ______________________getter setter______________

	public SapConnectionInfo getCopySapInfo() {
		return copySapInfo;
	}

	public SapConnectionInfo getExecuteSapInfo() {
		return executeSapInfo;
	}

	/**
	 * Setters accept any reference. Storing null makes init and isInformationValid throw
	 * NullPointerException.
	 */
	public void setCopySapInfo(SapConnectionInfo info) {
		copySapInfo = info;
	}

	public void setExecuteSapInfo(SapConnectionInfo info) {
		executeSapInfo = info;
	}

}
