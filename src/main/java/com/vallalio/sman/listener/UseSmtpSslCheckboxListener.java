/*
 * Stores the STARTTLS checkbox state in mail.smtp.starttls.enable as "true" or "false", the value
 * TestSmtpListener sends to the SMTP check. It also fires when setSelected changes the box from
 * code, and its source must be a JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Use STARTTLS for SMTP
 */
public class UseSmtpSslCheckboxListener implements ItemListener {

    public UseSmtpSslCheckboxListener() {
    }

    public void itemStateChanged(ItemEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
           TSProperties.getInstance().setMailProperty("mail.smtp.starttls.enable", "true");
        } else {
           TSProperties.getInstance().setMailProperty("mail.smtp.starttls.enable", "false");
        }
    }
}
