/*
 * Stores the submit-by-email checkbox state in the mail property vallalio.emailSubmission as "yes"
 * or "no". As an item listener it also fires when setSelected changes the box from code, and its
 * source must be a JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Use Email submission
 */
public class UseSubmitByEmailCheckboxListener implements ItemListener {

    public UseSubmitByEmailCheckboxListener() {
    }

    public void itemStateChanged(ItemEvent e) {
        if (((JCheckBox) e.getSource()).isSelected()) {
            TSProperties.getInstance().setMailProperty("vallalio.emailSubmission", "yes");
        } else {
            TSProperties.getInstance().setMailProperty("vallalio.emailSubmission", "no");
        }
    }
}
