package com.ibm.tivoli.orchestrator.de.workflowlogexport;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ExportWorkflowLogCommand {
   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
      "\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004" + 
      "\nAll Rights Reserved\n" +
      "US Government Users Restricted Rights -Use, duplication or " + 
      "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   
   private static TIOLogger log = TIOLogger.getLogger(ExportWorkflowLogCommand.class.getName());
   private static final String EXPORT_FILENAME = "workflowLogExport.xml";

   private static final String ROOT_ELEMENT_NAME = "workflow-execution-history";

   /**
    * Both are created once when the class loads and are shared by every export in the run. The
    * connection is read-only.
    */
   private static final DTOFactory dtos = new DTOFactoryImpl();
   private static final Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_ONLY);
   
   /**
    * Options take their value with no space, e.g. "-fout.xml". -f sets the output file, and the
    * last -f wins. -n adds one name, and -i adds the names from a file. Names collect in argument
    * order, and any bad option exits with status 1.
    */
   public static void main(String[] args) {
      // write the XML to this file by default here, and the user can also specify another file name
      String exportFilename = System.getProperty("user.dir") + File.separator + EXPORT_FILENAME;
      // input filename
      String inputFilename = null;
      // the workflow names
      Vector workflowNameVec = new Vector();
      
      // start to parse the command options
      for ( int i = 0; i < args.length; i++ ) {
         if ( args[i] == null ) {
            // ignore it
            continue;
         }
         // else
         try {
            String parameter = args[i].trim();
            char optionPrefix = parameter.length() > 0 ? parameter.charAt(0) : ' ';
            // At least three characters are needed: the dash, the option letter and one character
            // of value. A bare "-f" is rejected.
            if ( parameter.length() < 3 || optionPrefix != '-' ) {
               throw new WorkflowLogExportException(
                        DEErrorCode.COPDEX094EinvalidCommandOption,
                        parameter);
            }
            char option = parameter.charAt(1);
            String optionValue = parameter.substring(2);
            
            switch (option) {
               case 'f': {
                  exportFilename = optionValue;
                  break;
               }
               
               case 'n': {
                  String workflowName = optionValue;
                  // add to the vector for separate workflow name only
                  workflowNameVec.add(workflowName);
                  break;
               }
               
               case 'i': {
                  inputFilename = optionValue;
                  // read the workflow names from the file
                  readWorkflowNamesFromInputFile(workflowNameVec, inputFilename);
                  break;
               }
               
               default: {
                  throw new WorkflowLogExportException(
                           DEErrorCode.COPDEX094EinvalidCommandOption,
                           parameter);
               }
            }
         } catch (WorkflowLogExportException wflee) {
            log.errorMessage(wflee.getErrorCode().getName(),
                          wflee.getMessageParameters(),
                          wflee);
            wflee.printStackTrace();
            System.exit(1);
         }
      }

      // new the entire export document here
      Element rootElement = new Element(ROOT_ELEMENT_NAME);
      Document exportDocument = new Document(rootElement);
      // new the workflow log export object here
      ExportWorkflowLog exportLog = new ExportWorkflowLog(dtos, conn);
      // start the export process
      try {
         String[] workflowNames = getWorkflowNamesFromVector(workflowNameVec);
         // Exits with status 1 when neither -n nor -i supplied a name.
         if ( ( workflowNames == null ) || ( workflowNames.length == 0 ) ) {
            // no workflow name defined...
            throw new WorkflowLogExportException(
                        DEErrorCode.COPDEX119EnoWorkflowToExport);
         }
         
         // add element into this entire export document 
         exportLog.export(rootElement, workflowNames);
      } catch (WorkflowLogExportException wflee) {
         log.errorMessage(wflee.getErrorCode().getName(),
                       wflee.getMessageParameters(),
                       wflee);
         wflee.printStackTrace();
         System.exit(1);
      }

      // write the entire document to file
      try {
         writeDocumentToFile(exportDocument, exportFilename);
      } catch (WorkflowLogExportException wflee) {
         log.errorMessage(wflee.getErrorCode().getName(),
                       wflee.getMessageParameters(),
                       wflee);
         wflee.printStackTrace();
         System.exit(1);
      }
      
      // Explicit exit status 0 on success.
      System.exit(0);
   }
   
   /**
    * Returns null for an empty vector so the caller's empty check applies.
    */
   private static String[] getWorkflowNamesFromVector(Vector workflowNameVec) {
      if ( workflowNameVec.isEmpty() ) {
         return null;
      }
      
      int size = workflowNameVec.size();
      String[] names = new String[size];
      int i = 0;
      Iterator iterNames = workflowNameVec.iterator();
      while ( iterNames.hasNext() ) {
         String name = (String)(iterNames.next());
         names[i] = name;
         i++;
      }
      
      return names;
   }
   
   /**
    * The path is tried as given, then relative to user.dir. Each non-blank line, trimmed, is one
    * workflow name. A file holding only blank lines is an error, even if other names were already
    * collected.
    */
   private static void readWorkflowNamesFromInputFile(Vector workflowNameVec, String filename) throws WorkflowLogExportException {
      File inputFile = new File(filename);
      // Check if the input file can be found
      // if the file cannot be found as given, check if it can be found at current dir.
      if ( ! inputFile.exists() ) {
         String currentDir = System.getProperty("user.dir");
         inputFile = new File(currentDir + File.separator + filename);
         if ( ! inputFile.exists() ) {
            // still can't find the file
            throw new WorkflowLogExportException(
                        DEErrorCode.COPDEX082EdcmqeCannotFindInputFile_,
                        filename);
         }
      }
      
      // now, we could read the input file
      FileReader fileReader;
      try {
         fileReader = new FileReader(inputFile);
      } catch (FileNotFoundException fnfe) {
         throw new WorkflowLogExportException(
                     DEErrorCode.COPDEX082EdcmqeCannotFindInputFile_,
                     filename,
                     fnfe);
      }  // end of try-catch
      
      BufferedReader buffer = new BufferedReader(fileReader);
      try {
         String line = buffer.readLine();
         boolean isEmpty = true;
         while ( line != null ) {
            // according to the API doc, only CR-LF, CR-Only, and LF-Only mean "EOL"
            
            line = line.trim();
            if ( line.length() > 0 ) {
               // add this entire line to the list
               workflowNameVec.add(line);
               isEmpty = false;
            }
            
            // read the next line
            line = buffer.readLine();
         }
         buffer.close();
         
         if ( isEmpty ) {
            // empty input file
            throw new WorkflowLogExportException(
                        DEErrorCode.COPDEX083EdcmqeInputFileEmpty,
                        filename);
         }
      } catch (IOException ioe) {
         throw new WorkflowLogExportException(
                     DEErrorCode.COPDEX117EerrorReadingInputFile,
                     inputFile.getName(),
                     ioe);
      } // end of try-catch
   }

   /**
    * UTF-8 is set both on the serializer and on the writer, so the XML declaration matches the
    * bytes written. An existing file is overwritten, and any IOException is reported as an invalid
    * export filename.
    */
   private static void writeDocumentToFile(Document exportDocument, String filename) throws WorkflowLogExportException {
      XMLOutputter serializer = new XMLOutputter();
      serializer.setEncoding("UTF-8");
      serializer.setIndent("  "); // use the two spaces for indent
      serializer.setNewlines(true);
      
      // write the final document to file
      try {
          FileOutputStream fileOutStream = new FileOutputStream(filename);
          OutputStreamWriter outStreamWriter = new OutputStreamWriter(fileOutStream, "UTF-8");
          serializer.output(exportDocument, outStreamWriter);
          outStreamWriter.close();
      } catch (IOException ioe) {
         throw new WorkflowLogExportException(
                     DEErrorCode.COPDEX093EinvalidFilenameForExport,
                     filename,
                     ioe);
      }  // end of try-catch
      
   }
}
