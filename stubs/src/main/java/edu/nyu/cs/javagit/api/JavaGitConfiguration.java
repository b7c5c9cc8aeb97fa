// Stand-in for the JavaGit library's JavaGitConfiguration (no registry serves that library),
// written from its callers: names the git program to run, found on the PATH.
package edu.nyu.cs.javagit.api;

public final class JavaGitConfiguration {

    public static String getGitCommand() {
        return "git";
    }
}
