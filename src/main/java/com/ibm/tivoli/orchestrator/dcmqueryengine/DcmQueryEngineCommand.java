/*
 * Runs a single insert, update or delete against the Data Center Model, driven by a UTF-8 text
 * file named on the command line. main finds the first non-blank line, picks the operation from
 * it, and hands the open reader to one helper. That helper reads the anchor query from the next
 * line and, for insert and update, joins every later line into the XML payload. Each helper passes
 * a null variable map to the engine from DcmQueryEngineFactory. Failures print a stack trace and
 * exit with status 1; KanahaSystemException and DcmQueryEngineException are also logged with their
 * error code name and message parameters. Success exits with 0.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * This class is there to provide command line execution of Data Center Model actions.
 * The logic of the "main" method is as follows: 
 * It expects a file path as an argument
 * The first line will be the "insert"/"update"/"delete" string.
 * The second line is the selection query and the next lines are the XML data.
 * 
 */
public class DcmQueryEngineCommand {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n5724-F75\n(C) Copyright Acme Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	
	private static TIOLogger log = TIOLogger.getLogger(DcmQueryEngineCommand.class.getName());
	
	public static void main(String[] args){
		
		// With no argument the message goes to stderr and the process stops before args[0] is
		// read.
		if(args.length == 0){
			System.err.println(DEErrorCode.COPDEX081EdcmqeNoInputFile.getMessage());
			System.exit(1);
		}
		
		String filename = args[0];
		
		try {
			File inputFile = new File(filename);
			// A path that does not exist as given gets one more try, resolved against the user.dir
			// system property, so "ops.txt" is looked up as user.dir + separator + "ops.txt".
			if (!inputFile.exists()) {
				String currentDir = System.getProperty("user.dir"); //$NON-NLS-1$
				inputFile = new File(currentDir + File.separator + filename);
				if (!inputFile.exists()) {
					throw new KanahaSystemException(DEErrorCode.COPDEX082EdcmqeCannotFindInputFile_, filename);
				}
			}

			FileInputStream fileInputStream = new FileInputStream(inputFile);
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
			BufferedReader buffer = new BufferedReader(inputStreamReader);
			
			String firstLine = buffer.readLine();
			
			// skip blank lines; stop at end of file
			while(firstLine != null && firstLine.trim().length() == 0){
				firstLine = buffer.readLine();
			}
			
			// After the skip loop, firstLine is null only when the file held no non-blank line, so
			// that case reports an empty input file.
			if(firstLine == null || firstLine.trim().length() == 0){
				throw new KanahaSystemException(DEErrorCode.COPDEX083EdcmqeInputFileEmpty);
			}
			
			// Matching trims the line and ignores case, so " Insert " selects doInsert; any other
			// text is reported with the trimmed value as the message parameter.
			String opType = firstLine.trim();

			if(opType.equalsIgnoreCase("insert")){
				doInsert(buffer);
			} else if(opType.equalsIgnoreCase("update")){
				doUpdate(buffer);
			} else if(opType.equalsIgnoreCase("delete")){ 
				doDelete(buffer);
			} else {
				throw new KanahaSystemException(DEErrorCode.COPDEX084EdcmqeUnidentifiedOpType_, opType);
			}
		
		} catch (KanahaSystemException kse){
			log.errorMessage(kse.getErrorCode().getName(), kse.getMessageParameters(), kse);
			kse.printStackTrace();
			System.exit(1);
		} catch (IOException ioe){
			ioe.printStackTrace();
			System.exit(1);
		} catch (DcmQueryEngineException dqee){
			log.errorMessage(dqee.getErrorCode().getName(), dqee.getMessageParameters(), dqee);
			dqee.printStackTrace();
			System.exit(1);
		}
		
		System.exit(0);
	}
	
	
	/**
	 * A second line that trims to "-1" means insert under the top level through the two-argument
	 * insert; any other line is kept untrimmed and used as the anchor query.
	 */
	private static void doInsert(BufferedReader buffer) throws IOException, DcmQueryEngineException {
		
		String parentQuery = null;
		
		String secondLine = buffer.readLine();
		if(secondLine == null){
			System.err.println(DEErrorCode.COPDEX085EdcmqeCannotFindQuery.getMessage());
			System.exit(1);
		}
		if(!(secondLine.trim().equals("-1"))){
			parentQuery = secondLine;
		}
		
		String xmlData = getXmlData(buffer);	
		
		if(parentQuery == null){
			DcmQueryEngineFactory.getInstance().insert(xmlData, null);
		} else {
			DcmQueryEngineFactory.getInstance().insert(parentQuery, xmlData, null);
		}
		
	}
	
	/**
	 * Unlike doInsert, there is no "-1" case: the second line is always the anchor, and the engine
	 * needs it to match exactly one object.
	 */
	private static void doUpdate(BufferedReader buffer) throws IOException, DcmQueryEngineException {
		
		String parentQuery = null;
		
		String secondLine = buffer.readLine();
		if(secondLine == null){
			System.err.println(DEErrorCode.COPDEX085EdcmqeCannotFindQuery.getMessage());
			System.exit(1);
		}
		parentQuery = secondLine;
		
		String xmlData = getXmlData(buffer);
		
		DcmQueryEngineFactory.getInstance().update(parentQuery, xmlData, null);
		
	}
	
	/**
	 * Only the anchor line is read; any later lines in the file are ignored.
	 */
	private static void doDelete(BufferedReader buffer) throws IOException, DcmQueryEngineException {
		
		String parentQuery = null;
		
		String secondLine = buffer.readLine();
		if(secondLine == null){
			System.err.println(DEErrorCode.COPDEX085EdcmqeCannotFindQuery.getMessage());
			System.exit(1);
		}
		parentQuery = secondLine;
		
		DcmQueryEngineFactory.getInstance().delete(parentQuery, null);
		
	}
	/**
	 * Each remaining line gets a trailing '\n', so the lines "<a>" and "</a>" yield "<a>\n</a>\n".
	 * If no lines remain, the result is the empty string.
	 */
	private static String getXmlData(BufferedReader buffer) throws IOException {
		StringBuffer stringBuf = new StringBuffer();
		String tempString = buffer.readLine();
		
		while(tempString != null){
			stringBuf.append(tempString).append('\n');
			tempString = buffer.readLine();
		}
		
		return stringBuf.toString();
	}
	
	

	
}
