/*
 * Abstract contract for a scripting language: build launcher text that runs a script from a
 * directory and file name, either normally or locally; save source into a directory and return a
 * string; and build the full script text from source.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

public abstract class Language {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public abstract String execute(final String dirname, final String filename);

	public abstract String executeLocal(final String dirname,
			final String filename);

	public abstract String saveScript(final String localdir,
			final String source);

	public abstract String getScript(final String source);
}
