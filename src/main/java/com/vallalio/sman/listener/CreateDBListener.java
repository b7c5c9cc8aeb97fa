/*
 * Creates or upgrades the application's database from an XML data file and shows progress. create
 * checks the database state on the calling thread. For a create it asks which kind of database to
 * build, and for an upgrade it asks the user to confirm a backup. The rest runs on a new thread,
 * which picks the source file, shows a ProgressDialog whose bar the database call fills, and
 * reports the count of failed queries. The stopDbInit field is shared between that thread and
 * ProgressDialog, and it must be set or cleared before each dialog is built.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.CreateDBDialog;
import com.vallalio.sman.DBMSItem;
import com.vallalio.sman.Database;
import com.vallalio.sman.DatabaseState;
import com.vallalio.sman.I18n;
import com.vallalio.sman.Massive;
import com.vallalio.sman.MassiveParamsDialog;
import com.vallalio.sman.SGUI;
import com.vallalio.sman.ServerManager;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.GUIProgressBar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class CreateDBListener implements ActionListener {
    /**
     * A non-modal window over the main GUI holding a 0–100 progress bar that callers hand to a
     * long-running operation. It becomes visible inside its own constructor, so it must be built
     * only after stopDbInit holds the right button, or null.
     */
    public class ProgressDialog extends JDialog {
        private GUIProgressBar dbInitProgress = new GUIProgressBar();
        JLabel resultDBLabel;
        private JPanel dialogPanel;

        public ProgressDialog(String caption) {
            super(sman.gui, caption, false);

            dbInitProgress.setMinimum(0);
            dbInitProgress.setMaximum(100);
            dbInitProgress.setValue(0);
            dbInitProgress.setStringPainted(true);

            final JDialog createDbDialog = this;
            // Closing is handled by the listener below instead of the default, so a close
            // interrupts the running queries before the window goes away.
            createDbDialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            createDbDialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    db.interruptQueriesExecution();
                    createDbDialog.setVisible(false);
                    createDbDialog.dispose();
                    sman.gui.refreshDatabaseButtons(true);
                }
            });
            Container dialogCp = createDbDialog.getContentPane();
            JPanel actionPanel = new JPanel();
            // stopDbInit is assigned only in the create worker, after a generated file has been
            // made. createMassiveDb clears it first, so the generation dialog has no stop button.
            if (stopDbInit != null) {
                stopDbInit.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        db.interruptQueriesExecution();
                        sman.gui.refreshDatabaseButtons(true);
                        createDbDialog.setVisible(false);
                        createDbDialog.dispose();
                        stopDbInit.setEnabled(false);
                    }
                });
            }

            actionPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            if (stopDbInit != null) {
                actionPanel.add(stopDbInit);
                stopDbInit.setEnabled(true);
            }
            actionPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            actionPanel.add(Box.createRigidArea(new Dimension(10, 0)));

            resultDBLabel = new JLabel("  ");
            dialogPanel = new JPanel();
            dialogPanel.setLayout(new BorderLayout());
            // The fixed preferred size gives pack a constant window size, whatever the bar shows.
            dialogPanel.setPreferredSize(new Dimension(320, 85));
            dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            dialogPanel.add(dbInitProgress, BorderLayout.CENTER);
            dialogPanel.add(actionPanel, BorderLayout.SOUTH);
            dialogCp.add(dialogPanel);

            createDbDialog.pack();
            createDbDialog.setLocationRelativeTo(sman.gui);
            // Being non-modal, setVisible returns at once, so the thread that built the dialog
            // goes on to the work that drives the bar.
            createDbDialog.setVisible(true);
        }
    }

    /**
     * The import choice starts here. It is under sman.Home when that property is set,
     * otherwise relative to the working directory.
     */
    private String exportFile = System.getProperty("sman.Home") != null ? System.getProperty("sman.Home") + "/etc/sql/en.xml" : "etc/sql/en.xml";
    private ServerManager sman;
    private Database db;

    /**
     * A new button is made for each create or upgrade run, so the single stop listener the dialog
     * adds is the only one it carries.
     */
    private JButton stopDbInit;

    public CreateDBListener(ServerManager sman) {
        this.sman = sman;
        db = sman.getDatabase();
    }

    /**
     * Shows an open dialog seeded with the default path. It offers bz2, zip and xml filters plus a
     * preselected all-supported filter, with no accept-all option. A name typed without an
     * extension gets the first extension of the active filter: with all-supported, "backup"
     * becomes "backup.bz2", and with zip it becomes "backup.zip". Returns null when the user
     * cancels.
     */
    private File getCreateFile(String defaultFile) {
        JFileChooser fc = new JFileChooser(defaultFile);
        fc.setSelectedFile(new File(defaultFile));
        fc.addChoosableFileFilter(new ExtentionFileFilter("bz2", I18n.getString("MSG_BZ2_XML")));
        fc.addChoosableFileFilter(new ExtentionFileFilter("zip", I18n.getString("MSG_ZIP_XML")));
        fc.addChoosableFileFilter(new ExtentionFileFilter("xml", I18n.getString("MSG_UNCOMPRESSED_XML")));
        FileFilter filter = new ExtentionFileFilter(new String[]{"bz2", "zip", "xml"}, I18n.getString("MSG_ALL_SUPPORTED"));
        fc.addChoosableFileFilter(filter);
        fc.setFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        int rVal = fc.showOpenDialog(sman.gui);
        if (rVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            if (ExtentionFileFilter.getFileExtension(selectedFile).length() == 0) {
                selectedFile = new File(selectedFile.getAbsolutePath() + "." + ((ExtentionFileFilter) fc.getFileFilter()).getExtention()[0]);
            }
            return selectedFile;
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        create(e);
    }
    
    /**
     * Shows an information message and stops when a fresh Database reports CURRENT. Otherwise the
     * event source decides between upgrade and create, and a null event counts as create. File
     * selection and all database work run on the thread started at the end, so this returns before
     * they finish.
     */
    public void create(ActionEvent e) {
        Database d = new Database();
        DatabaseState status = d.isDbInitialized();
        if (status.equals(DatabaseState.CURRENT))
            JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_DATABASE_ALREADY_EXISTS"), I18n.getString("MSG_PRODUCT"), JOptionPane.INFORMATION_MESSAGE);
        else {
            sman.gui.refreshDatabaseButtons(true);
            final boolean upgrade = (e!=null && e.getSource().equals(sman.gui.upgradeDatabase));
            CreateDBDialog dialog;
            if(!upgrade) {
                dialog = new CreateDBDialog(sman);
            } else {
                // dialog stays null for an upgrade; the worker reads it only when it is not
                // upgrading.
                dialog = null;
                int n = JOptionPane.showConfirmDialog(sman.gui, I18n.getString("MSG_BACKUP_YOUR_DATA"), I18n.getString("MSG_PRODUCT"),JOptionPane.YES_NO_OPTION);
                // Only an explicit No cancels. Closing the confirm dialog gives CLOSED_OPTION, and
                // the upgrade goes ahead.
                if(n == JOptionPane.NO_OPTION) {
                    sman.gui.refreshStartAndCreate();
                    return;
                }
            }
            Thread t = new Thread(){
                @Override
                public void run() {
                    // Only the temporary file from createMassiveDb is put here for the finally
                    // block to delete. Bundled or user-chosen files are never deleted.
                    File fileToDelete = null;
                    try{
                        File f = null;
                        if(!upgrade) {
                            // Blank and default choices load "<locale>_blank.xml" or
                            // "<locale>_def.xml" from sman.Home/tsdb/, or from
                            // ./etc/resources/sql/LAST/ when sman.Home is unset. If getLocale
                            // returns "en" and sman.Home is unset, a blank database reads
                            // ./etc/resources/sql/LAST/en_blank.xml.
                            if(dialog.getChoise()==CreateDBDialog.CHOISE_BLANK_DB) {
                                SGUI.LocaleBean loc = dialog.getBlankDbLocale();
                                String smanHome = System.getProperty("sman.Home");
                                String tsdbHome = smanHome != null ? smanHome + "/tsdb/" : "./etc/resources/sql/LAST/";
                                f = new File(tsdbHome+loc.getLocale()+"_blank.xml");
                            }
                            else if(dialog.getChoise()==CreateDBDialog.CHOISE_DEFAULT_DB) {
                                SGUI.LocaleBean loc = dialog.getDefaultDbLocale();
                                String smanHome = System.getProperty("sman.Home");
                                String tsdbHome = smanHome != null ? smanHome + "/tsdb/" : "./etc/resources/sql/LAST/";
                                f = new File(tsdbHome+loc.getLocale()+"_def.xml");
                            }
                            else if(dialog.getChoise()==CreateDBDialog.CHOISE_IMPORT_XML)
                                f = getCreateFile(exportFile);
                            else if(dialog.getChoise()==CreateDBDialog.CHOISE_MASSIVE) {
                                fileToDelete = f = createMassiveDb ();
                            }
                            else
                                f = null;            
                        }
                        // A create goes ahead only with a file that exists, so a cancelled chooser
                        // or a missing bundled file skips straight to the finally block. An
                        // upgrade goes ahead with f still null.
                        if (upgrade || (f != null && f.exists())) {
                            sman.gui.refreshDatabaseButtons(true);

                            // Assigned before the ProgressDialog below is built, because its
                            // constructor attaches and shows only the button present at that
                            // moment.
                            stopDbInit = new JButton(I18n.getString("MSG_STOP"));
                            stopDbInit.setIcon(SGUI.getIcon("stop16x16.gif"));

                            DBMSItem dbmsi = null;
                            // Stops at the entry whose name matches the DBMS derived from the
                            // hibernate.dialect property. If none matches, dbmsi is left at the
                            // last entry, so it is null only when the list is empty.
                            for (DBMSItem it : ServerManager.DBMS) {
                                dbmsi = it;
                                if (it.getName().equals(Database.getDBMSName(TSProperties.getInstance().getDatabaseProperty("hibernate.dialect"))))
                                    break;
                            }

                            final ProgressDialog progress = new ProgressDialog(I18n.getString("MSG_PRODUCT"));
                            progress.setResizable(false);
                            int failed;
                            // The database call below blocks this thread until it ends. failed
                            // holds the number of queries that failed, and zero counts as success.
                            sman.getDatabase().setLocale(new Locale(sman.gui.getCurrentLocale()));
                            if(upgrade)
                                failed = sman.getDatabase().upgradeDatabase(dbmsi != null ? dbmsi.getSgenName() : null, f, progress.dbInitProgress, TSProperties.getInstance().getVallaLioProperty("vallalio.encoding"));
                            else
                                failed = sman.getDatabase().createDatabase(dbmsi != null ? dbmsi.getSgenName() : null, f, progress.dbInitProgress, TSProperties.getInstance().getVallaLioProperty("vallalio.encoding"));
                            
                            String resultMess = I18n.getString("MSG_FAILED_EXEC_QUERIES") + " " + failed;
                            progress.resultDBLabel.setText(resultMess);
                            stopDbInit.setEnabled(false);
                            sman.gui.refreshDatabaseButtons(true);
                            progress.setVisible(false);
                            progress.dispose();
                            // The message shown depends on whether failed is zero and whether this
                            // run is an upgrade.
                            if (failed == 0)
                                if(upgrade)
                                    JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_UPGRADEDB_OK"), I18n.getString("MSG_PRODUCT"), JOptionPane.INFORMATION_MESSAGE);
                                else
                                    JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_CREATEDB_OK"), I18n.getString("MSG_PRODUCT"), JOptionPane.INFORMATION_MESSAGE);
                            else if(upgrade)
                                JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_UPGRADEDB_FAIL"), I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
                            else
                                JOptionPane.showMessageDialog(sman.gui, I18n.getString("MSG_CREATEDB_FAIL"), I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
                            sman.gui.refreshStartAndCreate();
                        }
                    } finally {
                        // Runs on every path, including a run with no file or one that throws. It
                        // resets the stored state to UNKNOWN and deletes a generated temporary
                        // file now instead of at exit.
                        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
                        if (fileToDelete!=null && fileToDelete.exists())
                            fileToDelete.delete();
                    }
                    // Reached only when nothing was thrown, and it also covers runs that did
                    // nothing.
                    sman.gui.refreshStartAndCreate();
                }
            };
            t.start();
        }
    }

    /**
     * Asks for generation parameters and returns null if the user cancels. Otherwise it generates
     * an XML database from the template into a temporary file marked for deletion at exit, while
     * the generator drives the progress dialog's bar. Returns that file, or shows an error and
     * returns null when generation throws.
     */
    private File createMassiveDb() {
        MassiveParamsDialog params = new MassiveParamsDialog(sman);
        if(params.canceled)
            return null;
        
        String dbTemplate = "./etc/resources/massive/database.ftl";
        File output = null;
        try {
            output = File.createTempFile("tsmassive", "xml");
            output.deleteOnExit();
        } catch (IOException e) {
            System.out.println("Error create temp file!");
        }
        Massive massive = new Massive(params.userAmount, params.taskAmount, params.taskFactor,
                params.userFactor, params.messageAmount, params.messageFactor, params.groupFactor, dbTemplate,
                output);

        // Cleared so the generation dialog is built without a stop button. The create thread
        // assigns a new button afterwards for the database run.
        stopDbInit = null;
        final ProgressDialog progress = new ProgressDialog(I18n.getString("MSG_GENERATION"));
        try {
            massive.generate(progress.dbInitProgress);
            progress.setVisible(false);
            progress.dispose();
            return output;
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.setVisible(false);
            progress.dispose();
            JOptionPane.showMessageDialog(sman.gui, "Can't create tasting database, please report support@helpdesk.example", I18n.getString("MSG_PRODUCT"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
}
