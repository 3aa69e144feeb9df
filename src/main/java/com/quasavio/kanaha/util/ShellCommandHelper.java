package com.quasavio.kanaha.util;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.TimeOutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command of this machine (split at blanks, no shell), feeds it the input, if any, on its
 * standard input and collects its standard output. A command that exits with another status than 0
 * fails with its standard error in the message; a command still running after the timeout is
 * killed, with the processes it started.
 */
public class ShellCommandHelper {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private final String command;
    private final int timeout;
    private String input;
    private String resultStreamContent;

    public ShellCommandHelper(String command) {
        this(command, 0);
    }

    /**
     * @param timeout in milliseconds; 0 waits for ever
     */
    public ShellCommandHelper(String command, int timeout) {
        this.command = command;
        // A negative timeout is treated like 0: no time limit on the wait or on the output
        // readers.
        this.timeout = timeout;
    }

    /** The text written to the command's standard input. */
    public void setInput(String input) {
        // May be null: then nothing is written and standard input is closed at once. The text is
        // sent as UTF-8.
        this.input = input;
    }

    /**
     * Runs the command.
     *
     * @return its standard output
     * @throws ShellCommandException when it cannot be started or exits with another status than 0
     * @throws TimeOutException when it runs, or its output stays open, longer than the timeout
     */
    public String execute() throws ShellCommandException, TimeOutException {
        // Split at whitespace only. Quotes are not honoured, so echo 'a b' becomes three
        // arguments: echo, 'a and b'.
        List args = new ArrayList();
        for (StringTokenizer tokens = new StringTokenizer(command); tokens.hasMoreTokens();) {
            args.add(tokens.nextToken());
        }
        final Process process;
        try {
            process = new ProcessBuilder(args).start();
        } catch (IOException e) {
            throw new ShellCommandException(DEErrorCode.COPDEX037EdeploymentEngineDriverError, command, e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both pipes are drained from the start. A command that fills a pipe buffer would
        // otherwise block and never exit, and waitFor would wait for ever.
        Thread outReader = copy(process.getInputStream(), out);
        Thread errReader = copy(process.getErrorStream(), err);
        // Input is written on its own thread so a large input cannot block while the command waits
        // to write output. Closing standard input gives the command end of file.
        Thread writer = new Thread("ShellCommandHelper input") {
            public void run() {
                OutputStream stdin = process.getOutputStream();
                try {
                    if (input != null) {
                        stdin.write(input.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    // the command ended without reading all of its input
                } finally {
                    try {
                        stdin.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        };
        // A writer blocked on a command that no longer reads must not keep the JVM running.
        writer.setDaemon(true);
        writer.start();
        // Taken before the wait, so the wait and both joins share one budget. For example, with a
        // timeout of 5000 and an exit after 3000, the joins get about 2000 together.
        long deadline = System.currentTimeMillis() + timeout;
        try {
            if (timeout > 0) {
                if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                    kill(process);
                    throw new TimeOutException(DEErrorCode.COPDEX053EwiOperationTimeout, command + " (" + timeout + " ms)");
                }
            } else {
                process.waitFor();
            }
            // a process that the command left running may hold its output open: not beyond the timeout
            outReader.join(timeout > 0 ? Math.max(1, deadline - System.currentTimeMillis()) : 0);
            errReader.join(timeout > 0 ? Math.max(1, deadline - System.currentTimeMillis()) : 0);
            if (outReader.isAlive() || errReader.isAlive()) {
                throw new TimeOutException(DEErrorCode.COPDEX053EwiOperationTimeout, command + " (" + timeout + " ms)");
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt status lets the caller still see the interruption.
            kill(process);
            Thread.currentThread().interrupt();
            throw new ShellCommandException(DEErrorCode.COPDEX037EdeploymentEngineDriverError, command, e);
        }
        // Kept before the exit check, so getResultStreamContent returns the output of a failed
        // command too.
        resultStreamContent = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // The process has ended here, so exitValue does not throw.
        if (process.exitValue() != 0) {
            throw new ShellCommandException(DEErrorCode.COPDEX037EdeploymentEngineDriverError, command + " exited with "
                    + process.exitValue() + ": " + new String(err.toByteArray(), StandardCharsets.UTF_8).trim(), null);
        }
        return resultStreamContent;
    }

    /** The standard output of the last run. */
    public String getResultStreamContent() {
        return resultStreamContent;
    }

    /** Kills the process and the processes it started. */
    private static void kill(Process process) {
        // The descendants are killed first, while the parent still lives. Once it is gone, its
        // children are no longer listed as its descendants.
        process.descendants().forEach(p -> p.destroyForcibly());
        process.destroyForcibly();
    }

    private static Thread copy(final InputStream from, final ByteArrayOutputStream to) {
        Thread reader = new Thread("ShellCommandHelper output") {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    // read returns -1 at end of stream. The whole output is held in memory.
                    for (int n; (n = from.read(buffer)) > 0;) {
                        to.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // the command was killed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return reader;
    }
}
