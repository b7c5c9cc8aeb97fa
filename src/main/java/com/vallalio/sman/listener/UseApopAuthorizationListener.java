/*
 * Mirrors the APOP checkbox into mail.pop3.apop.enable as "true" or "false", the flag
 * TestStoreListener passes to the store check. As an item listener it also fires when setSelected
 * changes the box from code, and its source must be a JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Use APOP authorization
 */
public class UseApopAuthorizationListener implements ItemListener {

    public UseApopAuthorizationListener() { }

    public void itemStateChanged(ItemEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
            TSProperties.getInstance().setMailProperty("mail.pop3.apop.enable", "true");
        } else {
            TSProperties.getInstance().setMailProperty("mail.pop3.apop.enable", "false");
        }
    }
}
