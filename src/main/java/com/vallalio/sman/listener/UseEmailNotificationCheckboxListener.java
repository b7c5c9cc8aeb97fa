/*
 * Stores the e-mail notification checkbox state in the mail property vallalio.emailNotification as
 * "yes" or "no". As an item listener it also fires when setSelected changes the box from code, and
 * its source must be a JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Use Email notification
 */
public class UseEmailNotificationCheckboxListener implements ItemListener {

    public UseEmailNotificationCheckboxListener() {
    }

    public void itemStateChanged(ItemEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
           TSProperties.getInstance().setMailProperty("vallalio.emailNotification", "yes");
        } else {
           TSProperties.getInstance().setMailProperty("vallalio.emailNotification", "no");
        }
    }
}
