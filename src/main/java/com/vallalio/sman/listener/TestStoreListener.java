/*
 * Tests the mail store connection from the stored mail properties, including the APOP flag,
 * through MailManager.checkStoreHost, and shows the result in a dialog. When forwarding is
 * switched on, it also checks the stored forward address after the connection test. A missing or
 * unparseable address replaces the connection result, so the dialog then reports the address
 * problem even if the store check passed.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.MailManager;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.startup.Config;
import com.vallalio.tools.Null;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Test Store Connection
 */
public class TestStoreListener implements ActionListener {

    private JFrame sman;

    /**
     * @param sman   the main window
     */
    public TestStoreListener(JFrame sman) {
        this.sman = sman;
    }

    /**
     * Check connection to the host
     */
    public void actionPerformed(ActionEvent e) {

        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String result = MailManager.checkStoreHost(
                TSProperties.getInstance().getMailProperty("mail.store.host"),
                TSProperties.getInstance().getMailProperty("mail.store.protocol"),
                TSProperties.getInstance().getMailProperty("mail.store.port"),
                TSProperties.getInstance().getMailProperty("mail.store.user"),
                TSProperties.getInstance().getMailProperty("mail.store.password"),
                TSProperties.getInstance().getMailProperty("mail.pop3.apop.enable")
        );

        sman.setCursor(Cursor.getDefaultCursor());

        // Config.isTurnItOnValue decides whether the stored forward setting counts as on.
        boolean isUsedForward = Config.isTurnItOnValue(TSProperties.getInstance().getMailProperty("mail.store.forward"));
        if(isUsedForward) {
            String value = TSProperties.getInstance().getMailProperty("mail.store.fwdaddress");
            // This branch runs when Null.isNotNull rejects the forward address.
            if(!Null.isNotNull(value)){
                result = "Forward emails could not be null!";
            } else {

                try {
                    // Only the parse matters here: the constructor throws AddressException for
                    // text it cannot read as an address, and the object is discarded.
                    new InternetAddress(value);
                } catch (AddressException ae) {
                   result = I18n.getString("MSG_INCORRECT_FWD_EMAIL");
                }
            }

        }

        int messageType = result.equals(I18n.getString("TERM_TEST_PASSED")) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
