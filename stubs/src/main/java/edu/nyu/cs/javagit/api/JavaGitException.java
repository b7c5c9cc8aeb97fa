// Stand-in for the JavaGit library's JavaGitException (no registry serves that library), written
// from its callers: an error of the git bindings, with a numeric code and a message.
package edu.nyu.cs.javagit.api;

public class JavaGitException extends Exception {

    private static final long serialVersionUID = 1L;

    public JavaGitException(int code, String message) {
        super(code + ": " + message);
    }
}
