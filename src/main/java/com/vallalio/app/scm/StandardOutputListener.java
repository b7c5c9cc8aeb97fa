/*
 * Bazaar client notification callbacks, routed to this class's debug log so the client's command
 * lines, results, errors, revisions and touched files are recorded. Command output is the one
 * exception and goes straight to standard output.
 */
package com.vallalio.app.scm;

import java.io.File;

import net.jcip.annotations.Immutable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.vcs.bazaar.client.IBazaarNotifyListener;

@Immutable
public class StandardOutputListener implements IBazaarNotifyListener {
    private static final Log log = LogFactory.getLog(StandardOutputListener.class);

    public void logCommandLine(String commandLine) {
        log.debug(commandLine);
    }

    public void logCommandOutput(String message) {
        // Output reaches the console even when debug logging is off, unlike every other callback
        // here.
        System.out.println(message);
    }

    public void logCompleted(String message) {
        log.debug(message);

    }

    public void logError(String message) {
        log.debug(message);    

    }

    public void logMessage(String message) {
        log.debug(message);    

    }

    public void logRevision(long revision, String path) {
        // The path and revision are joined with no separator, so path "a/b" with revision 7 logs
        // "a/b7".
        log.debug(path + revision);
    }

    public void onNotify(File file) {
        log.debug(file.getAbsolutePath());
    }

    public void setCommand(int command) {
        log.debug(command);
    }

}
