/*
 * Exports the database to an XML, zip or bz2 file on a background thread. That thread asks whether
 * to anonymize, then asks for a target file. It then builds and shows a non-modal progress dialog
 * through invokeAndWait, so stopButton, dialogPanel and tableLabel are ready before the export
 * starts. The export receives tableLabel, and afterwards the result text replaces the label while
 * the stop button becomes a close button. Stop and close both set the database's stop flag, and
 * the finally block refreshes the buttons from whether the server is started.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.Database;
import com.vallalio.sman.I18n;
import com.vallalio.sman.SGUI;
import com.vallalio.sman.ServerManager;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.GUILabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class ExportDataListener implements ActionListener {
    private JButton stopButton;

    private JPanel dialogPanel;
    /**
     * The folder the export chooser opens in, under sman.Home when that property is set.
     */
    private String exportFile = System.getProperty("sman.Home") != null ? System.getProperty("sman.Home") + "/etc/sql/en.xml" : "etc/sql/en.xml";
    /**
     * A single label shared by every export from this listener; it is cleared each time the dialog
     * is built.
     */
    private GUILabel tableLabel = new GUILabel();
    private ServerManager sman;
    private Database db;

    public ExportDataListener(ServerManager sman) {
        this.sman = sman;
        db = sman.getDatabase();
    }

    /**
     * Returns the chosen option index: 0 (YES_OPTION) for Yes, 1 for No, 2 (CANCEL_OPTION) for
     * Cancel, or -1 (CLOSED_OPTION) when the dialog is closed. Only Cancel stops the export, so a
     * closed prompt exports without anonymizing.
     */
    public int getAnonymized() {
        Object[] options = {I18n.getString("MSG_YES"),
            I18n.getString("MSG_NO"),
            I18n.getString("MSG_CANCEL")};

        return JOptionPane.showOptionDialog(sman.gui,
                I18n.getString("MSG_ANONYMIZE_DATA_DESC"),
                I18n.getString("MSG_ANONYMIZE_DATA"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
    }

    /**
     * Starts at the default file with the xml filter preselected and no accept-all option. A name
     * without an extension gets the active filter's first extension, so "dump" with the zip filter
     * becomes "dump.zip". Returns null when the user cancels.
     */
    public File getExportTo(String defaultFile) {
        JFileChooser fc = new JFileChooser(defaultFile);
        FileFilter filter = new ExtentionFileFilter("xml", I18n.getString("MSG_UNCOMPRESSED_XML"));
        fc.addChoosableFileFilter(filter);
        fc.addChoosableFileFilter(new ExtentionFileFilter("zip", I18n.getString("MSG_ZIP_XML")));
        fc.addChoosableFileFilter(new ExtentionFileFilter("bz2", I18n.getString("MSG_BZ2_XML")));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(filter);
        int rVal = fc.showDialog(sman.gui, I18n.getString("EXPORT"));
        if (rVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            if (ExtentionFileFilter.getFileExtension(selectedFile).length() == 0) {
                selectedFile = new File(selectedFile.getAbsolutePath() + "." + ((ExtentionFileFilter) fc.getFileFilter()).getExtention()[0]);
            }
            if (!selectedFile.getName().contains(".")){
                String path = selectedFile.getAbsolutePath();
                selectedFile = new File(path + ".xml");
            }
            return selectedFile;
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sman.gui.refreshDatabaseButtons(true);

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    int anonymize = getAnonymized();
                    if (anonymize == JOptionPane.CANCEL_OPTION) {
                        return;
                    }

                    File f = getExportTo(exportFile);
                    if (f != null) {
                        sman.gui.refreshDatabaseButtons(true);
                        // The dialog is built and shown on the event thread; the export runs here.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                stopButton = new JButton(I18n.getString("MSG_STOP"));
                                stopButton.setIcon(SGUI.getIcon("stop16x16.gif"));
                                dialogPanel = new JPanel();
                                tableLabel.setText("");
                                final JDialog exportDialog = new JDialog(sman.gui, I18n.getString("MSG_EXPORT_PROGRESS"), false);
                                // Closing is routed through the listener below, so it sets the
                                // stop flag just as the stop button does.
                                exportDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                                exportDialog.addWindowListener(new WindowAdapter() {
                                    @Override
                                    public void windowClosing(WindowEvent en) {
                                        // Only sets the flag and closes the window; it does not
                                        // wait for the export running on the background thread.
                                        db.setStopExportExecuting(true);
                                        exportDialog.setVisible(false);
                                        exportDialog.dispose();
                                        sman.gui.refreshDatabaseButtons(sman.isStarted());
                                    }
                                });
                                Container dialogCp = exportDialog.getContentPane();
                                JPanel actionPanel = new JPanel();
                                stopButton.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent evt) {
                                        db.setStopExportExecuting(true);
                                        exportDialog.setVisible(false);
                                        exportDialog.dispose();
                                        sman.gui.refreshDatabaseButtons(sman.isStarted());
                                    }
                                });
                                actionPanel.add(Box.createRigidArea(new Dimension(10, 0)));
                                actionPanel.add(stopButton);
                                stopButton.setEnabled(true);
                                actionPanel.add(Box.createRigidArea(new Dimension(10, 0)));
                                dialogPanel.setLayout(new BorderLayout());
                                dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                                JPanel labelPanel = new JPanel();
                                labelPanel.setLayout(new BorderLayout());
                                labelPanel.add(tableLabel);

                                dialogPanel.add(labelPanel, BorderLayout.CENTER);
                                dialogPanel.add(actionPanel, BorderLayout.SOUTH);
                                dialogCp.add(dialogPanel);
                                // A fixed size, since the label's text changes length during and
                                // after the export.
                                exportDialog.setSize(250, 100);
                                exportDialog.setLocationRelativeTo(sman.gui);
                                exportDialog.setVisible(true);
                            }
                        });
                        // Runs on the background thread and blocks until the export returns.
                        // Anonymization is requested only for Yes.
                        final String result = db.export(tableLabel, null, null, f, TSProperties.getInstance().getVallaLioProperty("vallalio.encoding"), anonymize == JOptionPane.YES_OPTION, false, null);
                        // The label and button are updated on the event thread. The renamed button
                        // keeps its stop listener, so pressing Close sets the flag again and
                        // disposes the dialog.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                stopButton.setText(I18n.getString("TERM_CLOSE"));
                                stopButton.setIcon(SGUI.getIcon("close16x16.gif"));
                                stopButton.repaint();
                                tableLabel.setText(result);
                                tableLabel.repaint();
                            }
                        });
                    }
                } catch (InterruptedException | InvocationTargetException ex) {
                    // Reached when invokeAndWait is interrupted or building the dialog throws; the
                    // export is then skipped.
                    ServerManager.log.printStackTrace(ex);
                } finally {
                    // Runs on every path, including the early return after Cancel.
                    sman.gui.refreshDatabaseButtons(sman.isStarted());
                }
            }
        };

        t.start();
    }
}
