/*
 * Reads eight LDAP settings from the security properties, passes them with the shared log to
 * Ldap.testLdapConnection on the calling thread, and shows the returned text in a dialog.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;
import com.vallalio.sman.Ldap;
import com.vallalio.sman.SGUI;
import com.vallalio.sman.ServerManager;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Tests the LDAP settings and reports the outcome. On success the LDAP import fields are enabled
 * before the message appears.
 */
public class TestLDAPListener implements ActionListener {
    private SGUI sman;

    public TestLDAPListener(SGUI sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The test blocks this thread, so the window shows a wait cursor until it returns.
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Argument order is host, port, userDN, password, baseDN, useSSL, log, filter.
        String result = Ldap.testLdapConnection(
                TSProperties.getInstance().getSecurityProperty("ldap.host"),
                TSProperties.getInstance().getSecurityProperty("ldap.port"),
                TSProperties.getInstance().getSecurityProperty("ldap.userDN"),
                TSProperties.getInstance().getSecurityProperty("ldap.userDNpass"),
                TSProperties.getInstance().getSecurityProperty("ldap.baseDN"),
                TSProperties.getInstance().getSecurityProperty("ldap.useSSL"), ServerManager.log, TSProperties.getInstance().getSecurityProperty("vallalio.import.ldap.filter"));
        // Restored before the modal dialog opens, so the dialog appears with the normal cursor.
        sman.setCursor(Cursor.getDefaultCursor());
        // Any result other than the exact localized pass text, such as an error message, keeps the
        // error icon.
        int messageType = JOptionPane.ERROR_MESSAGE;
        if (result.equals(I18n.getString("TERM_TEST_PASSED"))) {
            messageType = JOptionPane.INFORMATION_MESSAGE;
        }
        // Same exact comparison as above, so a result differing only in case or spacing leaves the
        // import fields unchanged.
        if (result.equals(I18n.getString("TERM_TEST_PASSED")))
            sman.setFieldLdapImport();
        JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
    }
}
