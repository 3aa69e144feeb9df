/*
 * Language implementation for shell-style scripting languages, chosen by a name such as bash or
 * perl. It builds launcher text by putting SCRIPT_DIR and SCRIPT_NAME settings before resource
 * files named after the language. It builds script text by putting a header resource, chosen by
 * file extension, before the scriptlet. saveScript writes that script to a temporary file in a
 * given directory and returns the file's name.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DefaultLanguage extends Language {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final String language;

	public DefaultLanguage(final String language) {
		this.language = language;
	}

	/**
	 * The result is the two set lines, then launch.<language> (or launch.<language>_local), then
	 * execute.<language>. For example, bash run locally loads "launch.bash_local" and then
	 * "execute.bash". An IOException from loading becomes a KanahaSystemException.
	 */
	private String execute(final String dirname, final String filename,
			final boolean local) {
		try {
			final StringBuffer result = new StringBuffer(1000);
			result.append("set SCRIPT_DIR \"").append(dirname).append("\"\n");
			result.append("set SCRIPT_NAME \"").append(filename).append("\"\n");

			result.append(ReflectionHelper.loadFile("launch." + language
					+ (local ? "_local" : "")));

			result.append(ReflectionHelper.loadFile("execute." + language));
			return result.toString();
		}
		catch (IOException e) {
			throw new KanahaSystemException(
					DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e);
		}
	}

	// pairs of language name and script file extension
	private static final String[] extensions = { "bash", ".sh", "expect",
			".exp", "perl", ".pl", "vbscript", ".vbs" };

	/**
	 * Scans the name/extension pairs; a language not in the table returns its own name, with no
	 * dot. For example, "perl" gives ".pl" and "tcl" gives "tcl", so getScript would then load
	 * "tiotcl".
	 */
	private String ext() {
		for (int i = 0; i < extensions.length - 1; i += 2) {
			if (extensions[i].equals(language)) {
				return extensions[i + 1];
			}
		}
		return language;
	}

	public String execute(final String dirname, final String filename) {
		return execute(dirname, filename, false);
	}

	public String executeLocal(final String dirname, final String filename) {
		return execute(dirname, filename, true);
	}

	/**
	 * The header resource is "tio" plus the extension, such as "tio.sh" for bash. An IOException
	 * here is wrapped in a plain RuntimeException, unlike in execute.
	 */
	public String getScript(final String scriptlet) {
		try {
			final StringBuffer sb = new StringBuffer(1000);
			sb.append(ReflectionHelper.loadFile("tio" + ext()));
			sb.append('\n');
			sb.append(scriptlet);
			return sb.toString();
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String saveScript(final String localdir, final String scriptlet) {
		try {
			// A temporary file with prefix "tio" and the language's extension is created inside
			// localdir; deleteOnExit removes it when the JVM exits.
			final File file = File.createTempFile("tio", ext(), new File(
					localdir));
			file.deleteOnExit();
			final OutputStreamWriter sw = new OutputStreamWriter(
					new FileOutputStream(file));
			try {
				final char[] data = getScript(scriptlet).toCharArray();
				for (int i = 0; i < data.length; ++i) {
					// Carriage returns (13) are dropped so the saved file has only LF line
					// endings. The writer uses the platform default charset.
					if (data[i] != 13) {
						sw.write(data[i]);
					}
				}
				sw.flush();
				// Only the bare file name is returned, not the path; the file is in localdir.
				return file.getName();
			}
			finally {
				sw.close();
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
