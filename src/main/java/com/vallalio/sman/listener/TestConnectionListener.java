/*
 * Tests the database connection on demand and shows the outcome in a modal dialog owned by the
 * SGUI window. testDbConnection resets the stored database state, refreshes the database buttons
 * and runs the test. It picks an icon by comparing the result text with the localized OK message,
 * and sizes the label and dialog from the message length. init then wires the Copy and Close
 * buttons and shows the dialog. The dialog, panels, label and buttons are built once and reused on
 * every click.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.Database;
import com.vallalio.sman.DatabaseState;
import com.vallalio.sman.I18n;
import com.vallalio.sman.SGUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TestConnectionListener implements ActionListener {
    private SGUI sman;
    private JPanel informPanel = new JPanel();
    private JPanel controlPanel = new JPanel();
    private JLabel rezultLabel = new JLabel();
    private JButton copyClickBoard = new JButton("Copy");
    private JButton close = new JButton("Close");

    public SGUI getSman() {
        return sman;
    }

    public void setSman(SGUI sman) {
        this.sman = sman;
    }

    public JPanel getInformPanel() {
        return informPanel;
    }

    public void setInformPanel(JPanel informPanel) {
        this.informPanel = informPanel;
    }

    public JPanel getControlPanel() {
        return controlPanel;
    }

    public void setControlPanel(JPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    public JLabel getRezultLabel() {
        return rezultLabel;
    }

    public void setRezultLabel(JLabel rezultLabel) {
        this.rezultLabel = rezultLabel;
    }

    public JButton getCopyClickBoard() {
        return copyClickBoard;
    }

    public void setCopyClickBoard(JButton copyClickBoard) {
        this.copyClickBoard = copyClickBoard;
    }

    public JButton getClose() {
        return close;
    }

    public void setClose(JButton close) {
        this.close = close;
    }

    /**
     * Created modal, so setVisible(true) in init does not return until Close hides the dialog.
     */
    private final JDialog resultDialog;

    public TestConnectionListener(SGUI sman) {
        this.sman = sman;
        resultDialog = new JDialog(sman, I18n.getString("MSG_PRODUCT"), true);
    }

    public void actionPerformed(ActionEvent evt) {
        testDbConnection();
    }

    private void init(boolean result) {

        sman.refreshStartAndCreate();
        // Copy is shown only on failure, so the error text can be copied.
        copyClickBoard.setVisible(!result);
        // The buttons are reused, so the listeners of an earlier click are taken off first.
        for (ActionListener l : copyClickBoard.getActionListeners())
            copyClickBoard.removeActionListener(l);
        for (ActionListener l : close.getActionListeners())
            close.removeActionListener(l);

        copyClickBoard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // Copies the label's full text, including the HTML wrapper set in
                // testDbConnection.
                StringSelection stringSelection = new StringSelection(rezultLabel.getText());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, new ClipboardOwner() {
                    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
                    }
                });
            }
        });
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resultDialog.setCursor(Cursor.getDefaultCursor());
                resultDialog.setVisible(false);
                resultDialog.dispose();
            }
        });
        // Adding a component that already has this parent moves it rather than duplicating it.
        // Repeated clicks therefore keep one label and one of each button.
        informPanel.add(rezultLabel, BorderLayout.CENTER);
        controlPanel.add(copyClickBoard, BorderLayout.PAGE_END);
        controlPanel.add(close, BorderLayout.PAGE_END);
        resultDialog.add(informPanel, BorderLayout.CENTER);
        resultDialog.add(controlPanel, BorderLayout.PAGE_END);
        resultDialog.setLocationRelativeTo(sman);
        resultDialog.setVisible(true);
    }

    private void testDbConnection() {

        // Resets the shared state to UNKNOWN before testing.
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sman.refreshDatabaseButtons(true);
        sman.refreshDatabaseButtons(sman.sman.isStarted());
        sman.setCursor(Cursor.getDefaultCursor());
        // Success is decided by exact equality with the localized OK text. Any other string counts
        // as failure.
        boolean result = Database.testConnection().equals(I18n.getString("MSG_DB_CONN_OK_RESULT"));
        if (result)
            rezultLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
        else
            rezultLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        formatResult(Database.testConnection());
        // HTML lets the label break onto a second line, which holds a note only while the server
        // is started.
        rezultLabel.setText(
                "<html>" + Database.testConnection() + "<br>" + ((sman.sman.isStarted()) ? I18n.getString("CAN_NOT_MANAGER_DB") : "") + " </html>");
        init(result);

    }

    /**
     * Sizes by length, at 30 pixels for each full 50 characters. A 120-character message gives
     * 120/50 = 2, a 300×60 label and a 330×140 dialog. Integer division drops partial rows, so
     * 51–99 characters get one row. Messages of 50 or fewer characters get a fixed 150×50 label in
     * a 220×130 dialog.
     */
    private void formatResult(String result) {

        if (result.length() > 50) {
            rezultLabel.setPreferredSize(new Dimension(300, (result.length() / 50) * 30));
            resultDialog.setSize(330, ((result.length() / 50) * 30) + 80);
        } else {
            rezultLabel.setPreferredSize(new Dimension(150, 50));
            resultDialog.setSize(220, 130);
        }
    }
}
