/*
 * Runs a Crowd connection test against the configured OpenID URL and shows the returned text in a
 * dialog owned by the frame. The dialog is information only when the text equals the localized
 * test-passed term, and error otherwise. A wait cursor shows while the test runs on the calling
 * thread.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.Crowd;
import com.vallalio.sman.I18n;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TestCrowdListener implements ActionListener {
    private JFrame sman;

    public TestCrowdListener(JFrame sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final String result = Crowd.testCrowdConnection(TSProperties.getInstance().getSecurityProperty("vallalio.crowd.openid.url"));
        sman.setCursor(Cursor.getDefaultCursor());
        int messageType = JOptionPane.ERROR_MESSAGE;
        if (result.equals(I18n.getString("TERM_TEST_PASSED"))) {
            messageType = JOptionPane.INFORMATION_MESSAGE;
        }
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
