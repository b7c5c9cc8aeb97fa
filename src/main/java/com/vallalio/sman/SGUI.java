/*
 * Builds the Server Manager window. Each settings tab is made of controls whose listeners write
 * every edit straight into the TSProperties singleton. The constructor wires the start and stop
 * listeners to the shared ServerManager, whose events update the progress bar, the status line and
 * the button states. Tab building must come before refreshStartAndCreate, because databaseTab
 * fills databaseFields, which lockDatabasePanel walks. The helpers form, field, combo, check and
 * button make each row.
 */
package com.vallalio.sman;

import com.vallalio.app.google.calendar.CalendarUtil;
import com.vallalio.app.scm.TypeSCMConstrain;
import com.vallalio.sman.events.ApplicationServerStartedEvent;
import com.vallalio.sman.events.ApplicationServerStartedEventListener;
import com.vallalio.sman.events.ServerManagerStartedEvent;
import com.vallalio.sman.events.ServerManagerStartedEventListener;
import com.vallalio.sman.events.ServerManagerStopedEvent;
import com.vallalio.sman.events.ServerManagerStopedEventListener;
import com.vallalio.sman.importer.LDAP.ImportDBinLDAP;
import com.vallalio.sman.listener.AboutListener;
import com.vallalio.sman.listener.ChooseAnyFileListener;
import com.vallalio.sman.listener.CreateDBListener;
import com.vallalio.sman.listener.DeleteEmailsRadiobuttonListener;
import com.vallalio.sman.listener.ExportDataListener;
import com.vallalio.sman.listener.ForwardEmailsRadiobuttonListener;
import com.vallalio.sman.listener.StartListener;
import com.vallalio.sman.listener.StopListener;
import com.vallalio.sman.listener.TestConnectionListener;
import com.vallalio.sman.listener.TestCrowdListener;
import com.vallalio.sman.listener.TestJOSSOListener;
import com.vallalio.sman.listener.TestLDAPListener;
import com.vallalio.sman.listener.TestLdapImportAction;
import com.vallalio.sman.listener.TestNTLMListener;
import com.vallalio.sman.listener.TestSCMListener;
import com.vallalio.sman.listener.TestSmtpListener;
import com.vallalio.sman.listener.TestStoreListener;
import com.vallalio.sman.listener.UseApopAuthorizationListener;
import com.vallalio.sman.listener.UseCrowdCheckboxListener;
import com.vallalio.sman.listener.UseEmailNotificationCheckboxListener;
import com.vallalio.sman.listener.UseGCCheckboxListener;
import com.vallalio.sman.listener.UseJOSSOCheckboxListener;
import com.vallalio.sman.listener.UseLDAPCheckboxListener;
import com.vallalio.sman.listener.UseLDAPSSLCheckboxListener;
import com.vallalio.sman.listener.UseSCMcheckboxListener;
import com.vallalio.sman.listener.UseSmtpSslCheckboxListener;
import com.vallalio.sman.listener.UseSoapCheckboxListener;
import com.vallalio.sman.listener.UseSubmitByEmailCheckboxListener;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.startup.Config;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.EventListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Server Manager's window: a tab of fields for each group of settings, every edit going into
 * TSProperties; the database and server actions; the log, a progress bar and a status line.
 */
public class SGUI extends JFrame {
    /**
     * The shared manager whose started flag, save, shutdown flag and server process this window
     * reads and drives.
     */
    public ServerManager sman;

    public JTextArea log = new JTextArea(8, 80);
    public JLabel status = new JLabel(I18n.getString("MSG_STATUS_READY"));
    /**
     * The bar runs from 0 to 100. The start and stop events set it to 0, and the
     * application-started event sets it to 100.
     */
    public JProgressBar startProgress = new JProgressBar(0, 100);
    /**
     * Assigned in serverTab, so it is null until the tabs are built.
     */
    public JComboBox interfaceSite;

    public JButton testConnection = new JButton(I18n.getString("LABEL_TEST_CONNECTION"));
    public JButton createDatabase = new JButton(I18n.getString("MSG_CREATE_BUTTON"));
    public JButton upgradeDatabase = new JButton(I18n.getString("LABEL_UPGRADE"));
    public JButton exportDatabase = new JButton(I18n.getString("EXPORT"));
    public JButton startButton = new JButton(I18n.getString("LABEL_START"));
    public JButton stopButton = new JButton(I18n.getString("MSG_STOP"));
    public JMenuItem loadMenuItem = new JMenuItem(I18n.getString("LABEL_START"));
    public JMenuItem stopMenuItem = new JMenuItem(I18n.getString("MSG_STOP"));
    public JMenuItem openWindowMenuItem = new JMenuItem(I18n.getString("LABEL_OPEN_BROWSER"));

    /**
     * The combo shows the types in this order, so SVN is selected first.
     */
    public JComboBox SCMTypeCombo = new JComboBox(new String[]{TypeSCMConstrain.SVN, TypeSCMConstrain.CVS,
            TypeSCMConstrain.P4, TypeSCMConstrain.BZR, TypeSCMConstrain.GIT, TypeSCMConstrain.HG});
    /**
     * It starts with a single empty entry, and scmTab makes it editable so any root can be typed
     * in.
     */
    public JComboBox SCMrootCombo = new JComboBox(new String[]{""});
    public JTextField SCMlogin = new JTextField();
    public JPasswordField SCMpassword = new JPasswordField();
    public JTextField SCMmodule = new JTextField();
    /**
     * Holds the path of the SCM client program; the browse button next to it in scmTab fills it.
     */
    public JTextField SCMnativeClinet = new JTextField();

    /**
     * The three Google Calendar fields are assigned in googleCalendarTab and are read by its test
     * button.
     */
    public JTextField emailGoogleCalendar;
    public JPasswordField passwordGoogleCalendar;
    public JTextField defaultNameGoogleCalendar;
    public JButton testGoogleCalendarConnet = new JButton(I18n.getString("LABEL_TEST"));

    /**
     * Assigned in databaseTab. getCurrentLocale reads it, so it must not be called before the tabs
     * exist.
     */
    private JComboBox defaultLocale;
    /**
     * The database controls that lockDatabasePanel enables or disables: the DBMS choice and the
     * five connection fields, but not the locale or the action buttons.
     */
    private JComponent[] databaseFields;
    /**
     * It stays disabled until setFieldLdapImport is called.
     */
    private JButton testLdapImport = new JButton(I18n.getString("LABEL_TEST_LDAP_IMPORT"));

    public SGUI(final ServerManager sman) {
        super(I18n.getString("MSG_PRODUCT"));
        this.sman = sman;
        log.setEditable(false);

        // One StartListener serves both the Start button and the menu item, so each event listener
        // below is registered only once.
        final StartListener startListener = new StartListener(sman);
        final StopListener stopListener = new StopListener(this);
        // Marks the manager as started before refreshing, so the start buttons close and the
        // database panel locks.
        startListener.addServerManagerStartedEventListener(new ServerManagerStartedEventListener() {
            public void serverStarted(ServerManagerStartedEvent e) {
                sman.setStarted(true);
                startProgress.setValue(0);
                status.setText(I18n.getString("MSG_STATUS_STARTING"));
                refreshStartAndCreate();
            }
        });
        startListener.addServerManagerStopedEventListener(new ServerManagerStopedEventListener() {
            public void serverStoped(ServerManagerStopedEvent e) {
                // The flag is cleared before the Swing work is queued, so refreshStartAndCreate
                // sees the server as stopped.
                sman.setStarted(false);
                // The UI changes are queued with invokeLater so they run on the event dispatch
                // thread whatever thread fires the stop event.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        openWindowMenuItem.setEnabled(false);
                        startProgress.setValue(0);
                        status.setText(I18n.getString("MSG_STATUS_READY"));
                        refreshStartAndCreate();
                    }
                });
            }
        });
        startListener.addApplicationServerStartedEventListener(new ApplicationServerStartedEventListener() {
            public void afterStart(ApplicationServerStartedEvent e) {
                startProgress.setValue(100);
                openWindowMenuItem.setEnabled(true);
                // The site URL is read when the event fires and is formatted into the status text.
                status.setText(I18n.getString("MSG_STATUS_STARTED", new Object[]{TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL")}));
            }
        });
        startButton.addActionListener(startListener);
        loadMenuItem.addActionListener(startListener);
        stopButton.addActionListener(stopListener);
        stopMenuItem.addActionListener(stopListener);
        // The site URL is read at click time. A malformed URI or a desktop without browse support
        // ends in the log, not a dialog.
        openWindowMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL")));
                } catch (Exception ex) {
                    ServerManager.log.printStackTrace(ex);
                }
            }
        });
        JMenuItem saveMenuItem = new JMenuItem(I18n.getString("LABEL_SAVE"));
        JButton saveButton = new JButton(I18n.getString("LABEL_SAVE"));
        // One listener serves the menu item and the button, and both call saveChanges on the
        // manager.
        ActionListener save = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sman.saveChanges();
            }
        };
        saveMenuItem.addActionListener(save);
        saveButton.addActionListener(save);
        JMenuItem aboutMenuItem = new JMenuItem(I18n.getString("MSG_ABOUT"));
        aboutMenuItem.addActionListener(new AboutListener(this));

        JMenuBar menuBar = new JMenuBar();
        JMenu serverMenu = new JMenu(I18n.getString("LABEL_SERVER"));
        serverMenu.add(loadMenuItem);
        serverMenu.add(stopMenuItem);
        serverMenu.add(openWindowMenuItem);
        serverMenu.addSeparator();
        serverMenu.add(saveMenuItem);
        menuBar.add(serverMenu);
        JMenu helpMenu = new JMenu(I18n.getString("LABEL_HELP"));
        helpMenu.add(aboutMenuItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // databaseTab runs first and sets defaultLocale and databaseFields, which later calls
        // depend on.
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(I18n.getString("LABEL_DATABASE"), databaseTab());
        tabs.addTab(I18n.getString("LABEL_SERVER"), serverTab());
        tabs.addTab(I18n.getString("LABEL_SMTP"), smtpTab());
        tabs.addTab(I18n.getString("LABEL_MAIL_STORE"), storeTab());
        tabs.addTab(I18n.getString("LABEL_LDAP"), ldapTab());
        tabs.addTab(I18n.getString("LABEL_SSO"), ssoTab());
        tabs.addTab(I18n.getString("LABEL_GOOGLE_CALENDAR"), googleCalendarTab());
        tabs.addTab(I18n.getString("LABEL_SCM"), scmTab());

        JPanel bottom = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(startButton);
        buttons.add(stopButton);
        buttons.add(saveButton);
        startProgress.setStringPainted(true);
        buttons.add(startProgress);
        bottom.add(buttons, BorderLayout.NORTH);
        bottom.add(new JScrollPane(log), BorderLayout.CENTER);
        status.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        bottom.add(status, BorderLayout.SOUTH);
        // The tabs sit above, and the buttons, log and status sit below, in a vertical split the
        // user can resize.
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, bottom));

        // Closing the window does nothing by itself, so that windowClosing decides the order of
        // shutdown.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The shutdown flag is set before the server is stopped. The stop listener runs
                // with a null event only while a server process exists, and then the JVM exits in
                // every case.
                sman.shutdown = true;
                if (sman.serverProcess != null)
                    stopListener.actionPerformed(null);
                System.exit(0);
            }
        });
        // Opening the browser is disabled until the application-started event enables it.
        openWindowMenuItem.setEnabled(false);
        // The button states need sman.isStarted and the databaseFields that the tabs have just
        // filled.
        refreshStartAndCreate();
        pack();
        setLocationRelativeTo(null);
    }

    private JPanel databaseTab() {
        // The dialect and driver fields come before the DBMS combo because both its preselection
        // and its listener read them.
        final JTextField dialect = field(TSProperties.DATABASE, "hibernate.dialect", false);
        final JTextField driver = field(TSProperties.DATABASE, "hibernate.connection.driver_class", false);
        final JComboBox dbms = new JComboBox(ServerManager.DBMS.toArray());
        // Nothing is selected unless an item's dialect equals the stored one; if several match,
        // the last one wins. The listener is added afterwards, so this preselection writes nothing
        // back.
        dbms.setSelectedItem(null);
        for (DBMSItem item : ServerManager.DBMS)
            if (item.getDialect().equals(dialect.getText()))
                dbms.setSelectedItem(item);
        // Picking a DBMS overwrites the dialect and driver texts, and their document listeners
        // then store both in TSProperties.
        dbms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DBMSItem item = (DBMSItem) dbms.getSelectedItem();
                dialect.setText(item.getDialect());
                driver.setText(item.getDriver());
            }
        });
        JTextField url = field(TSProperties.DATABASE, "hibernate.connection.url", false);
        JTextField user = field(TSProperties.DATABASE, "hibernate.connection.username", false);
        JTextField password = field(TSProperties.DATABASE, "hibernate.connection.password", true);
        // "default" means the JVM's language, as worked out in getCurrentLocale; any other text is
        // stored as typed.
        defaultLocale = combo(TSProperties.IMPORT, "sman.defaultLocale", "default", "en");
        databaseFields = new JComponent[]{dbms, dialect, driver, url, user, password};

        testConnection.addActionListener(new TestConnectionListener(this));
        // Create and upgrade get separate instances of the same listener class.
        createDatabase.addActionListener(new CreateDBListener(sman));
        upgradeDatabase.addActionListener(new CreateDBListener(sman));
        exportDatabase.addActionListener(new ExportDataListener(sman));
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actions.add(testConnection);
        actions.add(createDatabase);
        actions.add(upgradeDatabase);
        actions.add(exportDatabase);
        // A null label gives the row of action buttons with no label.
        return form("LABEL_DBMS", dbms, "LABEL_DIALECT", dialect, "LABEL_DRIVER", driver, "LABEL_URL", url,
                "LABEL_USER", user, "LABEL_PASSWORD", password, "LABEL_LOCALE", defaultLocale, null, actions);
    }

    private JPanel serverTab() {
        interfaceSite = combo(TSProperties.VALLALIO, "vallalio.interface", "localhost", "0.0.0.0");
        return form("LABEL_SITE_URL", field(TSProperties.VALLALIO, "vallalio.siteURL", false),
                "LABEL_HTTP_PORT", field(TSProperties.VALLALIO, "vallalio.http.port", false),
                "LABEL_HTTPS_PORT", field(TSProperties.VALLALIO, "vallalio.https.port", false),
                "LABEL_INTERFACE", interfaceSite,
                "LABEL_ENCODING", field(TSProperties.VALLALIO, "vallalio.encoding", false),
                null, check("LABEL_USE_SOAP", TSProperties.VALLALIO, "vallalio.soap", new UseSoapCheckboxListener()));
    }

    private JPanel smtpTab() {
        // These fields store the mail properties that MailManager reads, including the two socket
        // factory settings, which it copies only when they are set.
        return form(null, check("LABEL_EMAIL_NOTIFICATION", TSProperties.MAIL, "vallalio.emailNotification", new UseEmailNotificationCheckboxListener()),
                null, check("LABEL_EMAIL_SUBMISSION", TSProperties.MAIL, "vallalio.emailSubmission", new UseSubmitByEmailCheckboxListener()),
                "LABEL_MAIL_FROM", field(TSProperties.MAIL, "mail.from", false),
                "LABEL_PROTOCOL", combo(TSProperties.MAIL, "mail.transport.protocol", "smtp", "smtps"),
                "LABEL_HOST", field(TSProperties.MAIL, "mail.smtp.host", false),
                "LABEL_PORT", field(TSProperties.MAIL, "mail.smtp.port", false),
                "LABEL_USER", field(TSProperties.MAIL, "mail.smtp.user", false),
                "LABEL_PASSWORD", field(TSProperties.MAIL, "mail.smtp.password", true),
                null, check("LABEL_STARTTLS", TSProperties.MAIL, "mail.smtp.starttls.enable", new UseSmtpSslCheckboxListener()),
                "LABEL_SOCKET_FACTORY", field(TSProperties.MAIL, "mail.smtp.socketFactory.class", false),
                "LABEL_SOCKET_FACTORY_FALLBACK", field(TSProperties.MAIL, "mail.smtp.socketFactory.fallback", false),
                null, button("LABEL_TEST", new TestSmtpListener(this)));
    }

    private JPanel storeTab() {
        // The stored forward flag picks which radio button starts selected. The ButtonGroup keeps
        // exactly one of the two on, and each button's own listener handles the change.
        boolean forward = Config.isTurnItOnValue(TSProperties.getInstance().getMailProperty("mail.store.forward"));
        JRadioButton delete = new JRadioButton(I18n.getString("LABEL_DELETE_EMAILS"), !forward);
        JRadioButton forwardTo = new JRadioButton(I18n.getString("LABEL_FORWARD_EMAILS"), forward);
        ButtonGroup group = new ButtonGroup();
        group.add(delete);
        group.add(forwardTo);
        delete.addActionListener(new DeleteEmailsRadiobuttonListener());
        forwardTo.addActionListener(new ForwardEmailsRadiobuttonListener());
        return form("LABEL_PROTOCOL", combo(TSProperties.MAIL, "mail.store.protocol", "pop3", "pop3s", "imap", "imaps"),
                "LABEL_HOST", field(TSProperties.MAIL, "mail.store.host", false),
                "LABEL_PORT", field(TSProperties.MAIL, "mail.store.port", false),
                "LABEL_USER", field(TSProperties.MAIL, "mail.store.user", false),
                "LABEL_PASSWORD", field(TSProperties.MAIL, "mail.store.password", true),
                null, check("LABEL_APOP", TSProperties.MAIL, "mail.pop3.apop.enable", new UseApopAuthorizationListener()),
                null, delete, null, forwardTo,
                "LABEL_FORWARD_ADDRESS", field(TSProperties.MAIL, "mail.store.fwdaddress", false),
                null, button("LABEL_TEST", new TestStoreListener(this)));
    }

    private JPanel ldapTab() {
        // Both the import test and the progress bar shared from ImportDBinLDAP stay disabled until
        // setFieldLdapImport and refreshLdapImport open them.
        testLdapImport.addActionListener(new TestLdapImportAction(this));
        testLdapImport.setEnabled(false);
        ImportDBinLDAP.getProgressBar().setEnabled(false);
        return form(null, check("LABEL_USE_LDAP", TSProperties.SECURITY, "vallalio.useLDAP", new UseLDAPCheckboxListener()),
                "LABEL_HOST", field(TSProperties.SECURITY, "ldap.host", false),
                "LABEL_PORT", field(TSProperties.SECURITY, "ldap.port", false),
                null, check("LABEL_USE_SSL", TSProperties.SECURITY, "ldap.useSSL", new UseLDAPSSLCheckboxListener()),
                "LABEL_BASE_DN", field(TSProperties.SECURITY, "ldap.baseDN", false),
                "LABEL_USER_DN", field(TSProperties.SECURITY, "ldap.userDN", false),
                "LABEL_PASSWORD", field(TSProperties.SECURITY, "ldap.userDNpass", true),
                "LABEL_LDAP_FILTER", field(TSProperties.SECURITY, "vallalio.import.ldap.filter", false),
                null, button("LABEL_TEST", new TestLDAPListener(this)),
                null, testLdapImport, null, ImportDBinLDAP.getProgressBar());
    }

    private JPanel ssoTab() {
        // JOSSO, Crowd and NTLM each have their own fields and test button on one tab.
        return form(null, check("LABEL_USE_JOSSO", TSProperties.SECURITY, "vallalio.useJOSSO", new UseJOSSOCheckboxListener()),
                "LABEL_JOSSO_LOGIN", field(TSProperties.SECURITY, "vallalio.josso.login.url", false),
                "LABEL_JOSSO_LOGOUT", field(TSProperties.SECURITY, "vallalio.josso.logout.url", false),
                null, button("LABEL_TEST", new TestJOSSOListener(this)),
                null, check("LABEL_USE_CROWD", TSProperties.SECURITY, "vallalio.useCROWD", new UseCrowdCheckboxListener()),
                "LABEL_CROWD_URL", field(TSProperties.SECURITY, "vallalio.crowd.openid.url", false),
                null, button("LABEL_TEST", new TestCrowdListener(this)),
                "LABEL_NTLM_DOMAIN", field(TSProperties.SECURITY, "ntlm.domain", false),
                "LABEL_NTLM_CONTROLLER", field(TSProperties.SECURITY, "ntlm.domainController", false),
                "LABEL_NTLM_ACCOUNT", field(TSProperties.SECURITY, "ntlm.account", false),
                "LABEL_PASSWORD", field(TSProperties.SECURITY, "ntlm.password", true),
                null, button("LABEL_TEST", new TestNTLMListener(this)));
    }

    private JPanel googleCalendarTab() {
        emailGoogleCalendar = field(TSProperties.SECURITY, "vallalio.google.calendar.email", false);
        // The cast holds because field returns a JPasswordField when password is true.
        passwordGoogleCalendar = (JPasswordField) field(TSProperties.SECURITY, "vallalio.google.calendar.password", true);
        defaultNameGoogleCalendar = field(TSProperties.SECURITY, "vallalio.google.calendar.default.name", false);
        JCheckBox use = check("LABEL_USE_GOOGLE_CALENDAR", TSProperties.SECURITY, "vallalio.google.calendar.use", new UseGCCheckboxListener(this));
        // The fields start enabled only if the stored flag is on.
        for (JComponent c : new JComponent[]{emailGoogleCalendar, passwordGoogleCalendar, defaultNameGoogleCalendar, testGoogleCalendarConnet})
            c.setEnabled(use.isSelected());
        // The test runs on the event thread under a wait cursor. It passes when the calendar list
        // is fetched without an exception; otherwise the exception text is shown as an error.
        testGoogleCalendarConnet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                String result;
                try {
                    new CalendarUtil(emailGoogleCalendar.getText(), new String(passwordGoogleCalendar.getPassword())).getAvailableCalendars();
                    result = I18n.getString("TERM_TEST_PASSED");
                } catch (Exception ex) {
                    ServerManager.log.printStackTrace(ex);
                    result = ex.toString();
                }
                setCursor(Cursor.getDefaultCursor());
                // The icon is chosen by comparing the result with the pass text, so only the
                // success path shows an information message.
                int messageType = result.equals(I18n.getString("TERM_TEST_PASSED")) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
                JOptionPane.showMessageDialog(SGUI.this, result, I18n.getString("MSG_PRODUCT"), messageType);
            }
        });
        return form(null, use, "LABEL_EMAIL", emailGoogleCalendar, "LABEL_PASSWORD", passwordGoogleCalendar,
                "LABEL_CALENDAR_NAME", defaultNameGoogleCalendar, null, testGoogleCalendarConnet);
    }

    private JPanel scmTab() {
        // Editable, so a root that is not in the list can be typed in.
        SCMrootCombo.setEditable(true);
        JPanel client = new JPanel(new BorderLayout());
        client.add(SCMnativeClinet, BorderLayout.CENTER);
        client.add(button("LABEL_BROWSE", new ChooseAnyFileListener(SCMnativeClinet)), BorderLayout.EAST);
        JButton test = new JButton(I18n.getString("LABEL_TEST"));
        JPanel tab = form(null, check("LABEL_USE_SCM", TSProperties.SCM, "vallalio.scm.useSCM", new UseSCMcheckboxListener()),
                "LABEL_SCM_TYPE", SCMTypeCombo, "LABEL_SCM_ROOT", SCMrootCombo, "LABEL_USER", SCMlogin,
                "LABEL_PASSWORD", SCMpassword, "LABEL_SCM_MODULE", SCMmodule, "LABEL_SCM_CLIENT", client, null, test);
        // The listener is added after form returns, because it is given the finished tab panel.
        test.addActionListener(new TestSCMListener(tab, sman));
        return tab;
    }

    /**
     * A tab of rows: each pair is a label's key and its control, or null and a control alone.
     */
    private static JPanel form(Object... rows) {
        // The grid is 6 columns wide and has one row per pair. rows must have an even length, or
        // rows[i + 1] runs past the end; for example, 14 arguments make 7 rows.
        JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(6, rows.length / 2), 4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        for (int i = 0; i < rows.length; i += 2) {
            if (rows[i] != null)
                panel.add(new JLabel(I18n.getString((String) rows[i])), new Rectangle(0, i / 2, 2, 1));
            // Labels take columns 0 and 1. Controls start at column 2 and span 4 columns, or 2 for
            // a button.
            panel.add((JComponent) rows[i + 1], new Rectangle(2, i / 2, rows[i + 1] instanceof JButton ? 2 : 4, 1));
        }
        JPanel top = new JPanel(new BorderLayout());
        // Placing the grid at NORTH keeps the rows at their preferred height at the top of the
        // tab.
        top.add(panel, BorderLayout.NORTH);
        return top;
    }

    /**
     * A text field showing the setting, each edit going into TSProperties.
     */
    private static JTextField field(final String group, final String key, boolean password) {
        final JTextField field = password ? new JPasswordField() : new JTextField();
        // A missing setting shows as an empty field. The text is set before the listener is added,
        // so loading it writes nothing back.
        String value = TSProperties.getInstance().getProperty(group, key);
        field.setText(value == null ? "" : value);
        field.getDocument().addDocumentListener(new DocumentListener() {
            // Each insert or removal stores the whole current text, so the property always matches
            // the field, including the empty text.
            public void insertUpdate(DocumentEvent e) {
                TSProperties.getInstance().setProperty(group, key, field.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                insertUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                insertUpdate(e);
            }
        });
        return field;
    }

    /**
     * An editable choice of the setting, with the usual values offered.
     */
    private static JComboBox combo(final String group, final String key, String... values) {
        // Editable, so values outside the offered list can be typed. A stored value that is not in
        // the list is still shown, and a null one leaves nothing selected.
        final JComboBox combo = new JComboBox(values);
        combo.setEditable(true);
        combo.setSelectedItem(TSProperties.getInstance().getProperty(group, key));
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null selection is skipped, so the property keeps its last value.
                if (combo.getSelectedItem() != null)
                    TSProperties.getInstance().setProperty(group, key, combo.getSelectedItem().toString());
            }
        });
        return combo;
    }

    /**
     * A checkbox showing the setting; its listener stores the change.
     */
    private static JCheckBox check(String label, String group, String key, EventListener listener) {
        // The box starts in the state that Config.isTurnItOnValue reads from the stored setting.
        // The listener must be an ItemListener or an ActionListener, or the cast fails.
        JCheckBox box = new JCheckBox(I18n.getString(label), Config.isTurnItOnValue(TSProperties.getInstance().getProperty(group, key)));
        if (listener instanceof ItemListener)
            box.addItemListener((ItemListener) listener);
        else
            box.addActionListener((ActionListener) listener);
        return box;
    }

    private static JButton button(String label, ActionListener listener) {
        JButton button = new JButton(I18n.getString(label));
        button.addActionListener(listener);
        return button;
    }

    /**
     * The locale of a new database: the import setting, or the default locale's language.
     */
    public String getCurrentLocale() {
        // For example, "default" on an English system gives "en", and a typed "de" gives "de"; no
        // selection also falls back to the JVM's language.
        Object locale = defaultLocale.getSelectedItem();
        return locale == null || "default".equals(locale.toString()) ? Locale.getDefault().getLanguage() : locale.toString();
    }

    /**
     * The database settings can be edited only while the server is stopped: true opens them.
     */
    public void lockDatabasePanel(boolean editable) {
        // databaseFields must already be set, which holds once the constructor has built the tabs.
        for (JComponent c : databaseFields)
            c.setEnabled(editable);
    }

    /**
     * Start is enabled only while stopped and Stop only while started, for both the buttons and
     * the menu items.
     */
    public void refreshStartButtons() {
        boolean started = sman.isStarted();
        startButton.setEnabled(!started);
        loadMenuItem.setEnabled(!started);
        stopButton.setEnabled(started);
        stopMenuItem.setEnabled(started);
    }

    /**
     * Create, upgrade and export are closed while the server runs or another database job does.
     */
    public void refreshDatabaseButtons(boolean busy) {
        createDatabase.setEnabled(!busy);
        upgradeDatabase.setEnabled(!busy);
        exportDatabase.setEnabled(!busy);
    }

    /**
     * A running server counts as busy for the database buttons and locks the connection fields.
     */
    public void refreshStartAndCreate() {
        refreshStartButtons();
        refreshDatabaseButtons(sman.isStarted());
        lockDatabasePanel(!sman.isStarted());
    }

    /**
     * The LDAP settings passed their test: the LDAP import's check may run.
     */
    public void setFieldLdapImport() {
        testLdapImport.setEnabled(true);
    }

    /**
     * LDAP and the database passed: the LDAP import's progress shows.
     */
    public void refreshLdapImport() {
        ImportDBinLDAP.getProgressBar().setEnabled(true);
        ImportDBinLDAP.getProgressBar().setValue(0);
    }

    public static ImageIcon getIcon(String name) {
        // The icon is loaded from the icons folder next to this class's package on the class path.
        return new ImageIcon(SGUI.class.getResource("icons/" + name));
    }

    /**
     * A locale shown by its name in another locale; equal by locale.
     */
    public static class LocaleBean {
        /**
         * locale is the one being shown; displayLocale is the language its name is written in.
         */
        private final Locale locale;
        private final Locale displayLocale;

        public LocaleBean(Locale locale, Locale displayLocale) {
            this.locale = locale;
            this.displayLocale = displayLocale;
        }

        public Locale getLocale() {
            return locale;
        }

        /**
         * Combos and lists show this text, such as the name of the locale in the display language.
         */
        public String toString() {
            return locale.getDisplayName(displayLocale);
        }

        /**
         * Equality and the hash use only locale, so two beans for the same locale match whatever
         * language they are shown in.
         */
        public boolean equals(Object o) {
            return o instanceof LocaleBean && ((LocaleBean) o).locale.equals(locale);
        }

        public int hashCode() {
            return locale.hashCode();
        }
    }
}
