/*
 * Tests the SMTP host from the stored mail properties, not from the form fields. It shows a wait
 * cursor on the main window, passes host, protocol, port, user, password, STARTTLS flag and sender
 * address to MailManager.checkSmtpHost, restores the cursor and shows the returned text in a
 * dialog.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.MailManager;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Test Smtp Connection
 */
public class TestSmtpListener implements ActionListener {

    private JFrame sman;

    /**
     * @param sman   the main window
     */
    public TestSmtpListener(JFrame sman) {
        this.sman = sman;
    }

    /**
     * Check connection to the host
     */
    public void actionPerformed(ActionEvent e) {

        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The STARTTLS argument is the "true" or "false" string that UseSmtpSslCheckboxListener
        // last wrote.
        String result = MailManager.checkSmtpHost(TSProperties.getInstance().getMailProperty("mail.smtp.host"),
                TSProperties.getInstance().getMailProperty("mail.transport.protocol"),
                TSProperties.getInstance().getMailProperty("mail.smtp.port"),
                TSProperties.getInstance().getMailProperty("mail.smtp.user"),
                TSProperties.getInstance().getMailProperty("mail.smtp.password"),
                TSProperties.getInstance().getMailProperty("mail.smtp.starttls.enable"),
                TSProperties.getInstance().getMailProperty("mail.from"));

        sman.setCursor(Cursor.getDefaultCursor());

        // The dialog is an information message only when the result equals the localized pass
        // text; otherwise it is an error.
        int messageType = result.equals(I18n.getString("TERM_TEST_PASSED")) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
