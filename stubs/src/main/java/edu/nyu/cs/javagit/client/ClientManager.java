// Stand-in for the JavaGit library's ClientManager (no registry serves that library), written from
// its callers: the preferred client is the command-line one, whose diff is CliGitDiff.
package edu.nyu.cs.javagit.client;

import edu.nyu.cs.javagit.client.cli.CliGitDiff;

public final class ClientManager {

    private static final ClientManager INSTANCE = new ClientManager();

    private final IClient cliClient = CliGitDiff::new;

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public IClient getPreferredClient() {
        return cliClient;
    }
}
