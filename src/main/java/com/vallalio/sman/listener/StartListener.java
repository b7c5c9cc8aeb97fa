/*
 * Starts the application server from a GUI action and reports its lifecycle to registered
 * listeners. A click works through a fixed sequence of checks before it starts anything: unsaved
 * settings, the database state, the parameters, and whether the HTTP or HTTPS port already
 * answers. Only then does it store the new process in the shared ServerManager field
 * serverProcess. The constructor wires the started event to two threads that copy the process's
 * error and output streams into the log and fire the stopped event when they finish. A separate
 * thread polls the site URL and fires application-started once it answers. The serverProcess and
 * shutdown fields of ServerManager are read by all these threads.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.AppServer;
import com.vallalio.sman.Database;
import com.vallalio.sman.DatabaseState;
import com.vallalio.sman.I18n;
import com.vallalio.sman.ServerManager;
import com.vallalio.sman.events.ApplicationServerStartedEvent;
import com.vallalio.sman.events.ApplicationServerStartedEventListener;
import com.vallalio.sman.events.ServerManagerStartedEvent;
import com.vallalio.sman.events.ServerManagerStartedEventListener;
import com.vallalio.sman.events.ServerManagerStopedEvent;
import com.vallalio.sman.events.ServerManagerStopedEventListener;
import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

/**
 * Keeps one EventListenerList for three listener kinds, keyed by listener class, so each fire
 * method reaches only its own kind.
 */
public class StartListener implements ActionListener {
    private ServerManager sman;
    private EventListenerList eventListenerList = new EventListenerList();

    public void addApplicationServerStartedEventListener(ApplicationServerStartedEventListener l) {
        eventListenerList.add(ApplicationServerStartedEventListener.class, l);
    }

    public void removeApplicationServerStartedEventListener(ApplicationServerStartedEventListener l) {
        eventListenerList.remove(ApplicationServerStartedEventListener.class, l);
    }

    /**
     * The event is built lazily, so none is created when no listener is registered, and all
     * listeners share one instance. getListeners returns a new array, so a listener added during
     * the loop is only called on the next fire.
     */
    protected void fireApplicationServerStartedEvent() {
        ApplicationServerStartedEventListener[] listeners = eventListenerList.getListeners(ApplicationServerStartedEventListener.class);
        ApplicationServerStartedEvent event = null;
        for (ApplicationServerStartedEventListener listener : listeners) {
            if (event == null)
                event = new ApplicationServerStartedEvent(this);
            listener.afterStart(event);
        }
    }

    public void addServerManagerStopedEventListener(ServerManagerStopedEventListener l) {
        eventListenerList.add(ServerManagerStopedEventListener.class, l);
    }

    public void removeServerManagerStopedEventListener(ServerManagerStopedEventListener l) {
        eventListenerList.remove(ServerManagerStopedEventListener.class, l);
    }

    public void addServerManagerStartedEventListener(ServerManagerStartedEventListener l) {
        eventListenerList.add(ServerManagerStartedEventListener.class, l);
    }

    public void removeServerManagerStartedEventListener(ServerManagerStartedEventListener l) {
        eventListenerList.remove(ServerManagerStartedEventListener.class, l);
    }

    /**
     * Same lazy pattern. Here it fires from the pump threads and from actionPerformed, so
     * listeners may be called off the event thread.
     */
    protected void fireServerManagerStopedEvent() {
        ServerManagerStopedEventListener[] listeners = eventListenerList.getListeners(ServerManagerStopedEventListener.class);
        ServerManagerStopedEvent event = null;
        for (ServerManagerStopedEventListener listener : listeners) {
            if (event == null)
                event = new ServerManagerStopedEvent(this);
            listener.serverStoped(event);
        }
    }

    protected void fireServerManagerStartedEvent() {
        ServerManagerStartedEventListener[] listeners = eventListenerList.getListeners(ServerManagerStartedEventListener.class);
        ServerManagerStartedEvent event = null;
        for (ServerManagerStartedEventListener listener : listeners) {
            if (event == null)
                event = new ServerManagerStartedEvent(this);
            listener.serverStarted(event);
        }
    }

    /**
     * Registers two started-listeners, one per output stream of the server process. Each reads on
     * its own thread so the thread that fired the event is not blocked.
     */
    public StartListener(ServerManager sm) {
        this.sman = sm;
        addServerManagerStartedEventListener(new ServerManagerStartedEventListener() {
            public void serverStarted(ServerManagerStartedEvent e) {
                new Thread() {
                    public void run() {
                        try {
                            // The started event fires before startServer assigns serverProcess, so
                            // this loop waits for it in 500 ms steps. j runs 20000, 19500 … 0,
                            // -500, so it gives up after 41 sleeps, about 20.5 s.
                            int j = 20000;
                            while (sman.serverProcess == null) {
                                sleep(500);
                                j = j - 500;
                                if (j < 0)
                                    break;
                            }
                            // If the wait timed out, nothing is read, but the stopped event below
                            // still fires.
                            if (sman.serverProcess != null) {
                                BufferedReader is = new BufferedReader(
                                        new InputStreamReader(sman.serverProcess.getErrorStream()));
                                String line;
                                // readLine blocks, so shutdown and a null serverProcess are only
                                // noticed after each line arrives. StopListener clears
                                // serverProcess to end this loop.
                                while ((line = is.readLine()) != null && !sman.shutdown) {
                                    if (sman.serverProcess == null)
                                        break;
                                    ServerManager.log.println(line);
                                }
                                is.close();
                            }
                            // Fires once the stream ends, a flag stops the loop, or the wait times
                            // out. Each of the two pump threads reaches this line on its own.
                            fireServerManagerStopedEvent();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ServerManager.log.debug(ex);
                        }
                    }
                }.start();
            }
        });
        // Same as the listener above, but for the process's standard output.
        addServerManagerStartedEventListener(new ServerManagerStartedEventListener() {
            public void serverStarted(ServerManagerStartedEvent e) {
                new Thread() {
                    public void run() {
                        try {
                            int j = 20000;
                            while (sman.serverProcess == null) {
                                sleep(500);
                                j = j - 500;
                                if (j < 0)
                                    break;
                            }
                            if (sman.serverProcess != null) {
                                BufferedReader is = new BufferedReader(
                                        new InputStreamReader(sman.serverProcess.getInputStream()));
                                String line;
                                while ((line = is.readLine()) != null && !sman.shutdown) {
                                    if (sman.serverProcess == null)
                                        break;
                                    ServerManager.log.println(line);
                                }
                                is.close();
                            }
                            fireServerManagerStopedEvent();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ServerManager.log.debug(ex);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Probes the given interface, HTTP before HTTPS, and returns the first port that accepts a TCP
     * connection, or null if neither does. A connection means something is already listening
     * there. Equal ports return at once without probing. Any exception, including a non-numeric
     * port from parseInt, counts as free and moves on.
     */
    public static String getAlreadyUsedPort(String networkInterface) {
        if (TSProperties.getInstance().getHTTPPort().equals(TSProperties.getInstance().getHTTPSPort())) {
            return TSProperties.getInstance().getHTTPSPort();
        }
        try {
            new Socket(networkInterface, Integer.parseInt(TSProperties.getInstance().getHTTPPort())).close();
            return TSProperties.getInstance().getHTTPPort();
        } catch (Exception e) {
            try {
                new Socket(networkInterface, Integer.parseInt(TSProperties.getInstance().getHTTPSPort())).close();
                return TSProperties.getInstance().getHTTPSPort();
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Each check that ends the attempt returns early: EMPTY, READY_TO_UPDATE and BROKEN databases
     * reset the started flag, while a failed validation or a refused port warning fires stopped.
     * Any other database state goes on to start.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (TSProperties.getInstance().isDirty())
            askToSaveChanges();
        Database d = new Database();
        DatabaseState status = d.isDbInitialized();
        // Every state but CURRENT resets the status text, including states that still go on to
        // start.
        if (!status.equals(DatabaseState.CURRENT))
            sman.gui.status.setText(I18n.getString("MSG_STATUS_READY"));
        if (status.equals(DatabaseState.EMPTY)) {
            // An empty database passes the same event to CreateDBListener instead of starting.
            CreateDBListener listener = new CreateDBListener(sman);
            listener.create(e);
            sman.setStarted(false);
            return;
        } else if (status.equals(DatabaseState.READY_TO_UPDATE)) {
            JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_DB_NOT_UPGRADE"),
                    I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
            sman.setStarted(false);
            return;
        } else if (status.equals(DatabaseState.BROKEN)) {
            JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_DB_CONN_FAILED"),
                    I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
            sman.setStarted(false);
            return;
        }
        // Fired before the process exists so the pump threads are already waiting when startServer
        // assigns serverProcess.
        fireServerManagerStartedEvent();
        if (!sman.validateParameters(false)) {
            // Pairs with the started event just fired, since no process will be started.
            fireServerManagerStopedEvent();
            sman.gui.lockDatabasePanel(true);
            sman.gui.refreshStartButtons();
            return;
        }
        // The selected network interface is used as the host for the port probe.
        String usedPort = getAlreadyUsedPort(sman.gui.interfaceSite.getSelectedItem().toString());
        if (usedPort != null) {
            int n = JOptionPane.showConfirmDialog(sman.gui,
                    I18n.getString("MSG_PORT_ALREADY_USED", new String[]{usedPort}),
                    I18n.getString("MSG_PRODUCT"), JOptionPane.YES_NO_OPTION);
            // Anything but Yes, including closing the dialog, cancels the start.
            if (n != JOptionPane.YES_OPTION) {
                fireServerManagerStopedEvent();
                return;
            }
        }
        sman.serverProcess = AppServer.getInstance().startServer();
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL"));
                    // Waits up to 16 s in eight 2-second steps before polling the site, leaving
                    // early on shutdown or once the process is gone. The first six steps set
                    // progress to 16, 32 … 96.
                    for (int i = 0; i < 8; i++) {
                        if (sman.shutdown || sman.getAppServerProcess() == null)
                            break;
                        sleep(2000);
                        if (i < 6)
                            sman.gui.startProgress.setValue((i + 1) * 16);
                    }
                    boolean connectResult = false;
                    // Repeats until the site answers with a status line (header field 0), or the
                    // server's process is gone, asking every 500 ms. It then waits 500 ms and fires
                    // application-started once. Any exception ends the thread without that event.
                    while (!connectResult && sman.getAppServerProcess() != null) {
                        URLConnection urlConn = url.openConnection();
                        if (urlConn != null && urlConn.getHeaderField(0) != null) {
                            sleep(500);
                            fireApplicationServerStartedEvent();
                            connectResult = true;
                        } else {
                            sleep(500);
                        }
                    }
                } catch (Exception anyExc) {
                    anyExc.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Saves only on Yes. On No the start still goes ahead with the unsaved settings.
     */
    private void askToSaveChanges() {
        int n = JOptionPane.showConfirmDialog(sman.gui, I18n.getString("MSG_CONF_NOT_SAVED"),
                I18n.getString("MSG_PRODUCT"), JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION)
            sman.saveChanges();
    }
}
