/*
 * Tests the Server Manager's jobs: saving edited settings, starting and stopping the application
 * server, validating start parameters, and generating then importing test data. Tests that need a
 * window go through window(), which skips them without a display, builds the SGUI and points the
 * shared logger at its log area. After each test the home property is cleared, the properties
 * singleton is reloaded and the database state is reset to UNKNOWN, so settings from one test do
 * not carry into the next. Database tests use DataBaseUtilTest helpers to choose a database and
 * count rows.
 */
package com.vallalio.sman;

import static com.vallalio.sman.DataBaseUtilTest.count;
import static com.vallalio.sman.DataBaseUtilTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.vallalio.sman.listener.StopListener;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.CLILogger;
import com.vallalio.sman.tools.GUIProgressBar;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Server Manager's jobs as its window joins them: the settings, the application server's start
 * and stop, and the generated test data.
 */
public class ServerManagerTest {
    /**
     * A fresh temporary directory for each test, used as the manager's home or for generated
     * files.
     */
    @TempDir
    File dir;

    @AfterEach
    void restore() {
        System.clearProperty("sman.Home");
        TSProperties.reload();
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
    }

    static ServerManager window() {
        // The assumption skips the test, rather than failing it, when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ServerManager sman = new ServerManager();
        sman.gui = new SGUI(sman);
        // The logger writes into the window's log area, so messages of the actions show there.
        ServerManager.log = new Logger(sman.gui.log);
        return sman;
    }

    @Test
    void settingsEditedInTheWindowAreSavedAndReadBack() throws Exception {
        // With sman.Home set before the reload, the properties are read from and saved to the
        // empty temporary directory.
        System.setProperty("sman.Home", dir.getPath());
        TSProperties.reload();
        ServerManager sman = window();
        sman.gui.emailGoogleCalendar.setText("calendar@example.com");
        sman.gui.interfaceSite.setSelectedItem("0.0.0.0");
        // Editing the fields marks the properties dirty before anything is saved.
        assertTrue(TSProperties.getInstance().isDirty());
        sman.saveChanges();
        sman.gui.dispose();

        // Reloading drops the in-memory values, so the assertions read what saveChanges wrote to
        // disk, including the new etc/security.properties file.
        TSProperties.reload();
        assertEquals("calendar@example.com", TSProperties.getInstance().getSecurityProperty("vallalio.google.calendar.email"));
        assertEquals("0.0.0.0", TSProperties.getInstance().getVallaLioProperty("vallalio.interface"));
        assertTrue(new File(dir, "etc/security.properties").exists());
    }

    @Test
    void theApplicationServerStartsAndStops() throws Exception {
        use("sguiserver");
        int port;
        // Port 0 lets the system pick a free port; it is read and the socket closed so the server
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        TSProperties.getInstance().setVallaLioProperty("vallalio.http.port", String.valueOf(port));
        URL site = new URL("http://localhost:" + port + "/Site");
        TSProperties.getInstance().setVallaLioProperty("vallalio.siteURL", site.toString());
        ServerManager sman = window();

        // The process is stored in the manager, where the stop listener looks for it.
        Process server = sman.serverProcess = AppServer.getInstance().startServer();
        int code = 0;
        // Polls up to 100 times and sleeps 200 ms after each refused connection, giving the server
        // about 20 seconds. Any response code ends the loop, and only 200 passes.
        for (int i = 0; i < 100 && code == 0; i++) {
            try {
                code = ((HttpURLConnection) site.openConnection()).getResponseCode();
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        assertEquals(200, code);

        // Stopping through the listener clears the process field, ends the process within 10
        // seconds, and re-enables start while disabling stop.
        new StopListener(sman.gui).actionPerformed(null);
        assertNull(sman.serverProcess);
        assertTrue(server.waitFor(10, TimeUnit.SECONDS));
        assertThrows(IOException.class, () -> site.openConnection().getInputStream());
        assertTrue(sman.gui.startButton.isEnabled());
        assertFalse(sman.gui.stopMenuItem.isEnabled());
        sman.gui.dispose();
    }

    @Test
    void aStartNeedsPortNumbersAndASiteUrl() {
        // CLILogger is used because this test builds no window.
        ServerManager.log = new CLILogger();
        ServerManager sman = new ServerManager();
        TSProperties p = TSProperties.getInstance();
        p.setVallaLioProperty("vallalio.http.port", "8888");
        p.setVallaLioProperty("vallalio.https.port", "8443");
        p.setVallaLioProperty("vallalio.siteURL", "http://localhost:8888/VallaLio");
        assertTrue(sman.validateParameters(true));

        // Each case breaks one value of the valid set: "84x3" is no number, 70000 is above 65535,
        // the highest TCP port, and the site URL has no scheme.
        p.setVallaLioProperty("vallalio.https.port", "84x3");
        assertFalse(sman.validateParameters(true));
        p.setVallaLioProperty("vallalio.https.port", "70000");
        assertFalse(sman.validateParameters(true));
        p.setVallaLioProperty("vallalio.https.port", "8443");
        p.setVallaLioProperty("vallalio.siteURL", "localhost:8888/VallaLio");
        assertFalse(sman.validateParameters(true));
    }

    @Test
    void generatedTestDataIsImported() throws Exception {
        ServerManager.log = new CLILogger();
        use("sguimassive");
        File xml = new File(dir, "massive.xml");
        GUIProgressBar bar = new GUIProgressBar();
        // 7 users, 2 under each manager, 3 in each group; 12 tasks, 3 under each; 30 messages, 4 on each task
        new Massive(7, 12, 3, 2, 30, 4, 3, "etc/resources/massive/database.ftl", xml).generate(bar);
        // generate reports full progress, 100, when it is done.
        assertEquals(100, bar.getValue());

        String sgen = null;
        // Finds the sgen name of the HSQL dialect's entry in the DBMS list; createDatabase takes
        // it as its first argument.
        for (DBMSItem item : ServerManager.DBMS)
            if (item.getDialect().equals("org.hibernate.dialect.HSQLDialect"))
                sgen = item.getSgenName();
        // createDatabase returns 0 on this successful import.
        assertEquals(0, new Database().createDatabase(sgen, xml, new GUIProgressBar(), "UTF-8"));
        // Users and tasks each count one row more than the numbers given to Massive, 8 against 7
        // and 13 against 12.
        assertEquals(8, count("select count(*) from gr_user"));
        assertEquals(4, count("select count(*) from gr_prstatus"));
        assertEquals(13, count("select count(*) from gr_task"));
        assertEquals(30, count("select count(*) from gr_message"));
        // Manager 1 has 2 users and status 3 holds 3; tasks 1 and 4 each parent 3 tasks, and task
        // 2 has 4 messages, matching the per-item counts above.
        assertEquals(2, count("select count(*) from gr_user where user_manager_id = '1'"));
        assertEquals(3, count("select count(*) from gr_user where user_prstatus_id = '3'"));
        assertEquals(3, count("select count(*) from gr_task where task_parent_id = '1'"));
        assertEquals(3, count("select count(*) from gr_task where task_parent_id = '4'"));
        assertEquals(4, count("select count(*) from gr_message where message_task_id = '2'"));
    }
}
