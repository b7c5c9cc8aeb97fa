// Stand-in for the JavaGit library's ProcessUtilities (no registry serves that library), written
// from its callers: runs a command and feeds its output to a parser.
package edu.nyu.cs.javagit.client.cli;

import edu.nyu.cs.javagit.api.JavaGitException;
import edu.nyu.cs.javagit.api.commands.CommandResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class ProcessUtilities {

    /**
     * Runs the command in the folder, hands each line of its output, error output included, to the
     * parser, then its exit code, and returns the parser's response.
     */
    public static CommandResponse runCommand(File workingDirectory, List<String> command, IParser parser)
            throws IOException, JavaGitException {
        Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                parser.parseLine(line);
            }
        }
        try {
            parser.processExitCode(process.waitFor());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new JavaGitException(100000, "Interrupted while waiting for " + command);
        }
        return parser.getResponse();
    }
}
