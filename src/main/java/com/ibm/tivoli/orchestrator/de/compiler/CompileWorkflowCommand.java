/*
 * Reads a workflow text file as UTF-8, parses it into an AST, compiles it against a read-write
 * database connection and, when the compiler reports no errors, saves it, commits and prints the
 * saved workflow's id. run does all the work and returns the exit code, so main only checks the
 * arguments and hands that code to System.exit, and other callers can pass their own streams. A
 * syntax error, an unreadable file or any compile error is written to the error stream, returns 1
 * and saves nothing.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.parser.ParseException;
import com.ibm.tivoli.orchestrator.de.parser.TokenMgrError;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParser;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Compiles a workflow text file and saves the workflow in the database (replacing the workflow of
 * the same name): <code>CompileWorkflowCommand &lt;file&gt;</code> prints the workflow's id; a syntax
 * error or the compile errors are printed as <code>file:line:column: message</code> and it exits 1.
 * The database is the one of ConnectionManager (system property kanaha.db.url).
 */
public class CompileWorkflowCommand {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    public static void main(String[] args) {
        // Exactly one argument is needed; with none or several, the usage line is printed and the
        // process exits 1 before the file or the database is touched.
        if (args.length != 1) {
            System.err.println("usage: CompileWorkflowCommand <workflow file>");
            System.exit(1);
        }
        System.exit(run(args[0], System.out, System.err));
    }

    /**
     * Parses, compiles and saves the workflow of the file; returns the exit code.
     */
    static int run(String fileName, PrintStream out, PrintStream err) {
        WorkflowFileNode workflowFile;
        try {
            Reader reader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
            // The reader is closed in the finally whether parsing returns or throws, so a syntax
            // error does not leave the file open.
            try {
                workflowFile = parse(reader);
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            err.println("cannot read " + ex.getMessage());
            return 1;
        } catch (WorkflowTXTParserException ex) {
            // printError takes a WorkflowCompilationException, so a syntax error is printed with a
            // line and column like any positioned compile error.
            printError(err, fileName, ex);
            return 1;
        }

        // The connection is opened only after parsing has succeeded, and the finally closes it on
        // every way out of the try, including the early returns.
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            CompilerImpl compiler = new CompilerImpl();
            CompiledWorkflow compiledWorkflow = compiler.compile(workflowFile, conn);
            List errors = compiledWorkflow.getCompileErrors();
            // Every compile error is printed before the result is decided, so one run reports all
            // of them; only WorkflowCompilationException carries a position, others get just the
            // file name.
            for (Iterator iter = errors.iterator(); iter.hasNext();) {
                Exception error = (Exception) iter.next();
                if (error instanceof WorkflowCompilationException) {
                    printError(err, fileName, (WorkflowCompilationException) error);
                } else {
                    err.println(fileName + ": " + error.getMessage());
                }
            }
            // Any compile error ends the run before save, so nothing is saved and no commit is
            // made.
            if (!errors.isEmpty()) {
                return 1;
            }
            // Commit follows save so the new rows are made permanent before the id is printed; if
            // either throws SQLException or PersistentStateException, no id is printed and 1 is
            // returned.
            long workflowId = compiler.save(compiledWorkflow, conn);
            conn.commit();
            out.println(workflowId);
            return 0;
        } catch (SQLException ex) {
            err.println(fileName + ": " + ex.getMessage());
            return 1;
        } catch (PersistentStateException ex) {
            err.println(fileName + ": " + ex.getMessage());
            return 1;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /**
     * The AST of a workflow text.
     */
    static WorkflowFileNode parse(Reader reader) throws IOException, WorkflowTXTParserException {
        try {
            // WorkflowFile() parses the whole text into one WorkflowFileNode. ParseException and
            // TokenMgrError are both wrapped in WorkflowTXTParserException so run handles every
            // syntax error in a single catch; TokenMgrError is an Error, and without this catch it
            // would escape run's catches.
            return new WorkflowTXTParser(reader).WorkflowFile();
        } catch (ParseException ex) {
            throw new WorkflowTXTParserException(ex);
        } catch (TokenMgrError ex) {
            throw new WorkflowTXTParserException(ex);
        }
    }

    private static void printError(PrintStream err, String fileName, WorkflowCompilationException ex) {
        err.println(fileName + ":" + ex.getSourceLine() + ":" + ex.getSourceColumn() + ": " + ex.getMessage());
    }
}
