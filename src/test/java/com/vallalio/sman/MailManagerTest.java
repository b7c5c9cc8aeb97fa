/*
 * Tests the SMTP and mail-store checks and the store settings listener against a GreenMail server
 * with SMTP, POP3 and IMAP on dynamic ports and one user. The shared logger is set before the
 * server starts and writes into a single text area. The tests read that area to see what the
 * checks logged, and since it is never cleared its text builds up across tests. The listener test
 * puts mail settings in the properties singleton and reads the answer from the modal dialog the
 * listener opens.
 */
package com.vallalio.sman;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.vallalio.sman.listener.TestStoreListener;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MailManagerTest {
    /**
     * Read once, so every comparison uses the same localized "passed" text.
     */
    static final String PASSED = I18n.getString("TERM_TEST_PASSED");
    static GreenMail mail;
    static JTextArea logText = new JTextArea();

    @BeforeAll
    static void start() {
        ServerManager.log = new Logger(logText);
        // dynamicPort gives each protocol of the test setup a free port, so tests ask the server
        // for each port instead of using fixed numbers.
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
        mail.start();
        // Email address, login and password; the checks log in with the login, not the address.
        mail.setUser("vallalio@localhost", "vallalio", "secret");
    }

    @AfterAll
    static void stop() {
        mail.stop();
    }

    static String smtp(String port, String password) {
        // Arguments are host, protocol, port, user, password, an SSL flag of "false" and the
        // sender address, which is the GreenMail user's address.
        return MailManager.checkSmtpHost("localhost", "smtp", port, "vallalio", password, "false", "vallalio@localhost");
    }

    @Test
    void smtpSendsTestMessageAndLogsTheSession() throws Exception {
        assertEquals(PASSED, smtp(String.valueOf(mail.getSmtp().getPort()), "secret"));
        // The check's test message reached the server, and it is the first received message.
        assertEquals("VallaLio test email", mail.getReceivedMessages()[0].getSubject());
        // The mail session's debug output goes to the logger, line by line with the "DEBUG SMTP: "
        // prefix; the text is passed as the failure message.
        assertTrue(logText.getText().contains("\nDEBUG SMTP: "), logText.getText());
    }

    @Test
    void smtpErrors() {
        assertEquals(I18n.getString("MSG_SMTP_AUTH_FAILED"), smtp(String.valueOf(mail.getSmtp().getPort()), "wrong"));
        // Port 1 is a valid number, so the failure comes from the connection, not from parsing.
        assertEquals(I18n.getString("MSG_CANT_GET_SMTP_CONN"), smtp("1", "secret"));
    }

    @Test
    void storeErrors() {
        String port = String.valueOf(mail.getImap().getPort());
        assertEquals(I18n.getString("MSG_STORE_AUTH_FAILED"), MailManager.checkStoreHost("localhost", "imap", port, "vallalio", "wrong", "false"));
        // A port that is no number falls back to the POP3 default port, where nothing listens.
        assertEquals(I18n.getString("MSG_CANT_GET_STORE_CONN"), MailManager.checkStoreHost("localhost", "pop3", "pop", "vallalio", "secret", "false"));
        // The bad port value from the POP3 call is also written to the log.
        assertTrue(logText.getText().contains("Bad mail.store.port value"));
    }

    @Test
    void storeListenerChecksTheForwardAddress() throws Exception {
        TSProperties p = TSProperties.getInstance();
        p.setMailProperty("mail.store.host", "localhost");
        p.setMailProperty("mail.store.protocol", "pop3");
        p.setMailProperty("mail.store.port", String.valueOf(mail.getPop3().getPort()));
        p.setMailProperty("mail.store.user", "vallalio");
        p.setMailProperty("mail.store.password", "secret");
        p.setMailProperty("mail.store.forward", "yes");
        // One listener is reused; only the forward address changes between clicks, and each click
        // gives a different message.
        ActionListener listener = new TestStoreListener(new JFrame());
        p.setMailProperty("mail.store.fwdaddress", "admin@localhost");
        assertEquals(PASSED, clickAndRead(listener));
        // A blank address gives the empty-address message; a double @ gives the malformed-address
        // message.
        p.setMailProperty("mail.store.fwdaddress", " ");
        assertEquals("Forward emails could not be null!", clickAndRead(listener));
        p.setMailProperty("mail.store.fwdaddress", "admin@@localhost");
        assertEquals(I18n.getString("MSG_INCORRECT_FWD_EMAIL"), clickAndRead(listener));
    }

    /**
     * Runs the listener as a click would and returns the message of the dialog that it opens,
     * closing the dialog.
     */
    static String clickAndRead(ActionListener listener) throws Exception {
        // The click runs on its own thread because the dialog it opens is modal and would block
        // the caller until closed.
        Thread click = new Thread(() -> listener.actionPerformed(null));
        click.start();
        // 600 polls 50 ms apart give the dialog up to 30 seconds to appear.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // The message is taken from the option pane, which is the dialog's first
                    // content component.
                    Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    // Disposing the dialog lets the click thread return, so the join that follows
                    // can finish.
                    w.dispose();
                    click.join();
                    return message.toString();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }
}
