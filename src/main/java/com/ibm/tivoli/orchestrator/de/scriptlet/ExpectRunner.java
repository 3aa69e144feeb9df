/*
 * Runs an expect script in an external process and turns what the script prints into a
 * ScriptletOutput. execute feeds the script to "expect -f -" on standard input and passes the
 * captured output to process. process gathers the text between each <tio> and </tio> pair into one
 * XML document and applies its setvar, log and throw elements to the result. Process failures,
 * timeouts and malformed XML all end up as DeploymentException.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.ShellCommandException;
import com.quasavio.kanaha.util.ShellCommandHelper;
import com.quasavio.kanaha.util.exception.TimeOutException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ExpectRunner {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private ExpectRunner() {
	}

	public static ScriptletOutput execute(final String script,
			final Integer timeout) throws DeploymentException {
		// "-f -" makes expect read its script from standard input, which setInput supplies.
		final String command = "expect -f -";
		final ShellCommandHelper runner;
		// A null timeout uses the helper constructor that takes no time limit argument.
		if (timeout == null) {
			runner = new ShellCommandHelper(command);
		}
		else {
			runner = new ShellCommandHelper(command, timeout.intValue());
		}
		runner.setInput(script);
		try {
			runner.execute();
			return process(runner.getResultStreamContent());
		}
		catch (ShellCommandException e) {
			throw new DeploymentException(e);
		}
		catch (TimeOutException e) {
			throw new DeploymentException(e);
		}
	}

	/**
	 * The reluctant .*? ends each match at the nearest </tio>, and DOTALL lets a section span
	 * several lines.
	 */
	private static final Pattern p = Pattern.compile("<tio>(.*?)</tio>",
			Pattern.DOTALL);

	// collects all <tio> sections of the output into one document and applies its
	// setvar, log and throw elements
	static ScriptletOutput process(final String input)
			throws DeploymentException {
		final ScriptletOutput result = new ScriptletOutput();
		// Null output gives an empty result instead of an error.
		if (input == null) {
			return result;
		}

		// Wrapping the pieces in one root element makes the joined fragments a single document.
		// With no sections the text is "<tio></tio>" and the result stays empty.
		final StringBuffer buffer = new StringBuffer(1000);
		buffer.append("<tio>");
		final Matcher m = p.matcher(input);
		while (m.find()) {
			buffer.append(m.group(1));
		}
		buffer.append("</tio>");
		try {
			final SAXBuilder builder = new SAXBuilder();
			// Every external entity resolves to empty content, so a DOCTYPE in the output never
			// causes a read from outside.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(final String publicId,
						final String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			final Document doc = builder.build(new StringReader(buffer
					.toString()));

			final Element root = doc.getRootElement();

			// Only direct children of the root are read, and they are applied by element type (all
			// setvar, then all log, then all throw), not in document order. A missing var
			// attribute passes null to setVar.
			for (Iterator varsIter = root.getChildren("setvar").iterator(); varsIter
					.hasNext();) {
				final Element element = (Element) varsIter.next();
				final String var = element.getAttributeValue("var");
				final String value = element.getText();
				result.setVar(var, value);
			}

			for (Iterator logIter = root.getChildren("log").iterator(); logIter
					.hasNext();) {
				final Element element = (Element) logIter.next();
				final String level = element.getAttributeValue("level");
				final String message = element.getText();
				result.log(level, message);
			}

			for (Iterator throwIter = root.getChildren("throw").iterator(); throwIter
					.hasNext();) {
				final Element element = (Element) throwIter.next();
				final String exception = element.getAttributeValue("exception");
				final String message = element.getText();
				result.raise(exception, message);
			}

			return result;
		}
		catch (JDOMException e) {
			throw new DeploymentException(
					DEErrorCode.COPDEX041EunexpectedDeploymentError, e);
		}
		catch (IOException e) {
			throw new DeploymentException(
					DEErrorCode.COPDEX041EunexpectedDeploymentError, e);
		}
	}
}
