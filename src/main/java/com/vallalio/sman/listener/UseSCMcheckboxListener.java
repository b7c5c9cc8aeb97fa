/*
 * Stores the SCM checkbox state in the SCM property vallalio.scm.useSCM as "yes" or "no". As an
 * item listener it also fires when setSelected changes the box from code, and its source must be a
 * JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Use SCM
 */
public class UseSCMcheckboxListener implements ItemListener {

    public UseSCMcheckboxListener() {
    }

    public void itemStateChanged(ItemEvent e) {
        if (((JCheckBox) e.getSource()).isSelected()) {
            TSProperties.getInstance().setSCMProperty("vallalio.scm.useSCM", "yes");
        } else {
            TSProperties.getInstance().setSCMProperty("vallalio.scm.useSCM", "no");
        }
    }
}
