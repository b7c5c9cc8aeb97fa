// Stand-in for the JavaGit library's IParser (no registry serves that library), written from its
// callers: turns the lines and exit code of a git command into its response.
package edu.nyu.cs.javagit.client.cli;

import edu.nyu.cs.javagit.api.JavaGitException;
import edu.nyu.cs.javagit.api.commands.CommandResponse;

public interface IParser {

    void parseLine(String line);

    void processExitCode(int code);

    CommandResponse getResponse() throws JavaGitException;
}
