/*
 * Stops the running server from a GUI action. It clears the started flag, destroys the process
 * held in ServerManager, and runs the stopJetty command. While a wait cursor shows, it then checks
 * the database once a second, up to 15 times, until it is no longer reported as BROKEN. The start,
 * database and menu controls are reset afterwards whether or not a process was running.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.DatabaseState;
import com.vallalio.sman.I18n;
import com.vallalio.sman.SGUI;
import com.vallalio.sman.ServerManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class StopListener implements ActionListener {
    /**
     * The SGUI window; its sman field reaches the ServerManager.
     */
    private SGUI sman;

    public StopListener(SGUI sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sman.sman.setStarted(false);
        if (sman.sman.serverProcess != null) {
            sman.sman.serverProcess.destroy();
            // Setting this to null lets StartListener's pump threads leave their read loops.
            sman.sman.serverProcess = null;
            try {
                boolean osIsWin = System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("win") != -1;
                if (osIsWin)
                    Runtime.getRuntime().exec(new String[]{"stopJetty"});
                else
                    Runtime.getRuntime().exec(new String[]{"sh", "stopJetty"});
                sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Breaks at the first state other than BROKEN. If all 15 checks report BROKEN, the
                // loop just ends with no message.
                for (int i = 0; i < 15; i++) {
                    DatabaseState status = sman.sman.getDatabase().isDbInitialized();
                    if (!status.equals(DatabaseState.BROKEN)) {
                        break;
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception exc) {
                ServerManager.log.printStackTrace(exc);
            } finally {
                // Restores the cursor even when exec or the database check throws.
                sman.setCursor(Cursor.getDefaultCursor());
            }
        }
        sman.sman.gui.refreshStartButtons();
        sman.sman.gui.stopMenuItem.setEnabled(false);
        sman.sman.gui.refreshDatabaseButtons(true);
        sman.sman.gui.loadMenuItem.setEnabled(true);
        sman.sman.gui.lockDatabasePanel(true);
        sman.sman.gui.openWindowMenuItem.setEnabled(false);
        sman.sman.gui.status.setText(I18n.getString("MSG_STATUS_READY"));
    }
}
