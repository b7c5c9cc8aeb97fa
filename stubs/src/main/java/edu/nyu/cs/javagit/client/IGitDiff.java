// Stand-in for the JavaGit library's IGitDiff (no registry serves that library), written from its
// callers: a client's git diff command.
package edu.nyu.cs.javagit.client;

import edu.nyu.cs.javagit.api.JavaGitException;
import edu.nyu.cs.javagit.api.commands.GitDiffOptions;

import java.io.File;
import java.io.IOException;

public interface IGitDiff {

    String diff(File repositoryPath, GitDiffOptions options) throws JavaGitException, IOException;
}
