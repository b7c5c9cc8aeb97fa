/*
 * Builds the Server Manager's window on the Swing event thread and holds the state shared by the
 * window and other threads: the application server's process, the shutdown and started flags, and
 * the database. The static log is set only once the window exists, so methods that log, such as
 * validateParameters and saveChanges, need the window built first. Settings come from the
 * TSProperties singleton. validateParameters checks them before a start, saveChanges writes them,
 * and validateNTLMAuth tests the NTLM ones against a domain controller.
 */
package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Server Manager: its log and the DBMS that it can use, its window, and the application
 * server's process.
 */
public class ServerManager {
    public static Logger log;
    public static final Collection<DBMSItem> DBMS = Database.getDBMSCollection();

    public SGUI gui;
    public volatile Process serverProcess;
    public volatile boolean shutdown;
    private volatile boolean started;
    private final Database database = new Database();

    public static void main(String[] args) {
        final ServerManager sman = new ServerManager();
        TSProperties.getInstance();
        // The window and the static log are made on the event thread, and log stays null until
        // this runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                sman.gui = new SGUI(sman);
                log = new Logger(sman.gui.log);
                sman.gui.setVisible(true);
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public Database getDatabase() {
        return database;
    }

    /**
     * The application server's process while it runs, else null.
     */
    public Process getAppServerProcess() {
        // Copied to a local so that the null check and isAlive test the same process even if the
        // field changes in between.
        Process p = serverProcess;
        return p != null && p.isAlive() ? p : null;
    }

    /**
     * Checks the settings that a start needs: the ports are numbers and the site URL parses. The
     * fault is logged, and also shown unless quiet.
     */
    public boolean validateParameters(boolean quiet) {
        TSProperties p = TSProperties.getInstance();
        String fault = null;
        // Each failing check overwrites fault, so only the last is reported: a bad site URL hides
        // bad ports, and a bad https port hides a bad http port.
        for (String key : new String[]{"vallalio.http.port", "vallalio.https.port"}) {
            try {
                int port = Integer.parseInt(p.getVallaLioProperty(key).trim());
                // Zero, negatives and values above 65535 go to the same catch as text that does
                // not parse.
                if (port < 1 || port > 65535)
                    throw new NumberFormatException();
            } catch (Exception e) {
                fault = I18n.getString("MSG_BAD_PORT", new Object[]{key, p.getVallaLioProperty(key)});
            }
        }
        try {
            new URL(p.getVallaLioProperty("vallalio.siteURL"));
        } catch (Exception e) {
            fault = I18n.getString("MSG_BAD_SITE_URL", new Object[]{p.getVallaLioProperty("vallalio.siteURL")});
        }
        if (fault == null)
            return true;
        log.println(fault);
        if (!quiet)
            JOptionPane.showMessageDialog(gui, fault, I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    public void saveChanges() {
        try {
            TSProperties.getInstance().save();
            log.println(I18n.getString("MSG_SETTINGS_SAVED"));
        } catch (IOException e) {
            log.printStackTrace(e);
            JOptionPane.showMessageDialog(gui, e.getMessage(), I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Logs on to the domain controller with the NTLM settings (ntlm.domain,
     * ntlm.domainController, ntlm.account, ntlm.password).
     */
    public static String validateNTLMAuth() {
        TSProperties p = TSProperties.getInstance();
        try {
            jcifs.UniAddress dc = jcifs.UniAddress.getByName(p.getSecurityProperty("ntlm.domainController"));
            jcifs.smb.SmbSession.logon(dc, new jcifs.smb.NtlmPasswordAuthentication(p.getSecurityProperty("ntlm.domain"),
                    p.getSecurityProperty("ntlm.account"), p.getSecurityProperty("ntlm.password")));
            return I18n.getString("TERM_TEST_PASSED");
        } catch (Exception e) {
            return I18n.getString("MSG_NTLM_AUTH_FAILED", new Object[]{e.toString()});
        }
    }
}
