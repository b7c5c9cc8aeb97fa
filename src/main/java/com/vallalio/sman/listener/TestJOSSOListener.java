/*
 * Runs a JOSSO connection test with the configured login and logout URLs and shows the returned
 * text in a dialog owned by the frame. Only an exact match with the localized test-passed term
 * makes it an information message; any other text is shown as an error. A wait cursor shows during
 * the test.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.JOSSO;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TestJOSSOListener implements ActionListener {
    private JFrame sman;

    public TestJOSSOListener(JFrame sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final String result = JOSSO.testJOSSOConnection(TSProperties.getInstance().getSecurityProperty("vallalio.josso.login.url"), TSProperties.getInstance().getSecurityProperty("vallalio.josso.logout.url"));
        sman.setCursor(Cursor.getDefaultCursor());
        int messageType = JOptionPane.ERROR_MESSAGE;
        if (result.equals(I18n.getString("TERM_TEST_PASSED")))
            messageType = JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
