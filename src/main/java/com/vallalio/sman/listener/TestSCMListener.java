/*
 * Tests the SCM connection using the values currently entered in the settings form. It shows a
 * wait cursor on the tab and passes the selected SCM type and root, plus the login, password,
 * module and client fields, to SCM.testSCMConnection. It then restores the cursor and shows the
 * returned text in a dialog.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.SCM;
import com.vallalio.sman.ServerManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Test Scm connection
 */
public class TestSCMListener implements ActionListener {

    /**
     * The cursor and the dialog are tied to this tab, while the input values are read through
     * sman.gui.
     */
    private JPanel SCMTab;
    private ServerManager sman;

    /**
     * @param SCMTab   the current Tab
     * @param sman     the server manager holding the SCM settings form
     */
    public TestSCMListener(JPanel SCMTab, ServerManager sman) {
        this.SCMTab = SCMTab;
        this.sman = sman;
    }

    /**
     * Check connection to the SCM
     */
    public void actionPerformed(ActionEvent e) {
        SCMTab.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String result = SCM.testSCMConnection(sman.gui.SCMTypeCombo.getSelectedItem().toString(),
                sman.gui.SCMrootCombo.getSelectedItem().toString(),
                sman.gui.SCMlogin.getText(), sman.gui.SCMpassword.getText(),
                sman.gui.SCMmodule.getText(), sman.gui.SCMnativeClinet.getText());

        SCMTab.setCursor(Cursor.getDefaultCursor());

        // Only text equal to the localized pass message counts as success; any other returned text
        // is shown as an error.
        int messageType = result.equals(I18n.getString("TERM_TEST_PASSED")) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
        JOptionPane.showMessageDialog(SCMTab, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
