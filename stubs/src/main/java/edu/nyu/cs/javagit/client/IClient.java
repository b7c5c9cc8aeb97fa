// Stand-in for the JavaGit library's IClient (no registry serves that library), written from its
// callers: a git client that hands out its commands.
package edu.nyu.cs.javagit.client;

public interface IClient {

    IGitDiff getGitDiffInstance();
}
