/*
 * Writes the LDAP SSL checkbox state to the security property ldap.useSSL as "yes" or "no". It
 * runs on user clicks or doClick, not on setSelected from code, and its source must be a
 * JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use SSL for LDAP
 */
public class UseLDAPSSLCheckboxListener implements ActionListener {

    public UseLDAPSSLCheckboxListener() {
    }

    public void actionPerformed(ActionEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
            TSProperties.getInstance().setSecurityProperty("ldap.useSSL", "yes");
        } else {
            TSProperties.getInstance().setSecurityProperty("ldap.useSSL", "no");
        }
    }
}
