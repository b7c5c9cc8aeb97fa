/*
 * Tests the LDAP settings and then the database before enabling the LDAP import. It reads the
 * host, port, DNs, password, SSL flag and import filter from the security properties and runs the
 * LDAP test. The result text is written to the import progress bar before the database step.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.Database;
import com.vallalio.sman.I18n;
import com.vallalio.sman.Ldap;
import com.vallalio.sman.SGUI;
import com.vallalio.sman.ServerManager;
import com.vallalio.sman.importer.LDAP.ImportDBinLDAP;
import com.vallalio.sman.properties.TSProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class TestLdapImportAction implements ActionListener {
    private SGUI sman;

    public TestLdapImportAction(SGUI sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sman.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String ldapServerName = TSProperties.getInstance().getSecurityProperty("ldap.host");
        String port = TSProperties.getInstance().getSecurityProperty("ldap.port");
        String baseDN = TSProperties.getInstance().getSecurityProperty("ldap.baseDN");
        String userDN = TSProperties.getInstance().getSecurityProperty("ldap.userDN");
        String userDNpass = TSProperties.getInstance().getSecurityProperty("ldap.userDNpass");
        String useSSL = TSProperties.getInstance().getSecurityProperty("ldap.useSSL");
        String filter = TSProperties.getInstance().getSecurityProperty("vallalio.import.ldap.filter");
        String result = Ldap.testLdapConnection(ldapServerName, port, userDN, userDNpass, baseDN, useSSL, ServerManager.log, filter);
        ImportDBinLDAP.getProgressBar().setString(result);
        // Only a passed LDAP test goes on to test the database, and the database result then
        // replaces the LDAP text.
        if (result.equals(I18n.getString("TERM_TEST_PASSED"))) {
            result = Database.testConnection();
        }
        // The import controls are refreshed only when both tests pass and the server is not
        // started. Otherwise the last result is shown: as information if the database passed while
        // the server runs, and as an error otherwise.
        if (result.equals(I18n.getString("MSG_DB_CONN_OK_RESULT")) && !sman.sman.isStarted()) {
            sman.refreshLdapImport();
        } else {
            int messageType = JOptionPane.ERROR_MESSAGE;
            if (result.equals(I18n.getString("MSG_DB_CONN_OK_RESULT")))
                messageType = JOptionPane.INFORMATION_MESSAGE;
            JOptionPane.showMessageDialog(sman, result, I18n.getString("MSG_PRODUCT"), messageType);
        }
        sman.setCursor(Cursor.getDefaultCursor());
    }
}
