package edu.nyu.cs.javagit.api.commands;

import edu.nyu.cs.javagit.api.JavaGitException;
import edu.nyu.cs.javagit.client.ClientManager;
import edu.nyu.cs.javagit.client.IClient;
import edu.nyu.cs.javagit.client.IGitDiff;
import edu.nyu.cs.javagit.utilities.CheckUtilities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements methods that are used to fetch diff information between two commit history or between diff to a
 * file and a commit or between HEAD and a file.
 */
public final class GitDiff {

    private static final Log log = LogFactory.getLog(GitDiff.class);

    /**
     * This method returns diff between two commit history or between diff to a file and a commit or between HEAD and a
     * file
     * 
     * @param repositoryPath
     *            is the local directory path of the repository.
     * @param options
     *            contains options for diff command.
     * @return returns String containing diff information.
     * @throws edu.nyu.cs.javagit.api.JavaGitException Can be thrown for two reasons:
     *             <ul>
     *             <li>The underlying Git command line client has encountered a problem.</li>
     *             <li>There is a problem in the way the bindings are interfacing with the client.</li>
     *             </ul>
     *             The exception's getMessage will return detailed information about the error.
     * @throws java.io.IOException Can be thrown because it interacts with the file system.
     */
    public String diff(File repositoryPath, GitDiffOptions options) throws JavaGitException, IOException {

        // The path is logged at error level on every call, together with the GitDiff prefix.
        CheckUtilities.checkNullArgument(repositoryPath, "repository");
        log.error("gitDiff" + repositoryPath.getAbsolutePath());
        // The command runs through whichever client ClientManager prefers. The options pass
        // through unchanged, so null options reach the client as they are.
        IClient client = ClientManager.getInstance().getPreferredClient();
        IGitDiff gitDiff = client.getGitDiffInstance();
        // Returns the client's diff text as is, with no further processing here.
        return gitDiff.diff(repositoryPath, options);
    }
}
