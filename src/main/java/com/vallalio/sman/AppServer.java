package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;

import java.net.URL;
import java.util.Locale;

/**
 * Starts the application server through the startJetty script in the working folder.
 */
public class AppServer {
    private static final AppServer instance = new AppServer();

    public static AppServer getInstance() {
        return instance;
    }

    /**
     * Runs startJetty, as StopListener runs stopJetty, with the HTTP port and the site URL's path.
     * Returns the server's process, or null when it can't be run.
     */
    public Process startServer() {
        try {
            String path = new URL(TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL")).getPath();
            boolean osIsWin = System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("win") != -1;
            String port = TSProperties.getInstance().getHTTPPort();
            if (osIsWin)
                return new ProcessBuilder("startJetty", port, path).start();
            return new ProcessBuilder("sh", "startJetty", port, path).start();
        } catch (Exception e) {
            ServerManager.log.printStackTrace(e);
            return null;
        }
    }
}
