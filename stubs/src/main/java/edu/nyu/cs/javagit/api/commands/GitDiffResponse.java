// Stand-in for the JavaGit library's GitDiffResponse (no registry serves that library), written
// from its callers: the output lines of git diff, and the lines in which git reported an error.
package edu.nyu.cs.javagit.api.commands;

import java.util.ArrayList;
import java.util.List;

public class GitDiffResponse implements CommandResponse {

    private final StringBuilder diff = new StringBuilder();
    private final List<ErrorLine> errors = new ArrayList<ErrorLine>();
    private int lineNumber;

    /**
     * Adds one line of output. A line that git starts with "error:" is also recorded as an error,
     * with its line number; "fatal" lines stay plain output.
     */
    public void addLine(String line) {
        lineNumber++;
        if (line.startsWith("error:")) {
            errors.add(new ErrorLine(lineNumber, line));
        }
        diff.append(line).append('\n');
    }

    public String getDiff() {
        return diff.toString();
    }

    public boolean containsError() {
        return !errors.isEmpty();
    }

    public ErrorLine getError(int index) {
        return errors.get(index);
    }

    /** An error line of the output and its number, counted from 1. */
    public static class ErrorLine {

        private final int lineNumber;
        private final String error;

        ErrorLine(int lineNumber, String error) {
            this.lineNumber = lineNumber;
            this.error = error;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public String error() {
            return error;
        }
    }
}
