/*
 * Runs the NTLM authentication check in ServerManager and shows its text in a dialog owned by the
 * frame. The dialog is information when the text equals the localized test-passed term and error
 * otherwise. A wait cursor shows while the check runs.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.ServerManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TestNTLMListener implements ActionListener {
    private JFrame sman;

    public TestNTLMListener(JFrame sman) {
        this.sman = sman;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String result = ServerManager.validateNTLMAuth();
        sman.setCursor(Cursor.getDefaultCursor());
        int messageType = JOptionPane.ERROR_MESSAGE;
        if (result.equals(I18n.getString("TERM_TEST_PASSED"))) {
            messageType = JOptionPane.INFORMATION_MESSAGE;
        }
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
