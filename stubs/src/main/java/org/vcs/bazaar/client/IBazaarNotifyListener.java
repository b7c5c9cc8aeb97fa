// Stand-in for the Bazaar client library's IBazaarNotifyListener (no registry serves that
// library), written from its one implementation, StandardOutputListener: what a Bazaar command
// reports while it runs.
package org.vcs.bazaar.client;

import java.io.File;

public interface IBazaarNotifyListener {

    void logCommandLine(String commandLine);

    void logCommandOutput(String message);

    void logCompleted(String message);

    void logError(String message);

    void logMessage(String message);

    void logRevision(long revision, String path);

    void onNotify(File file);

    void setCommand(int command);
}
