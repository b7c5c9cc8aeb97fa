/*
 * Writes the JOSSO checkbox state to the security property vallalio.useJOSSO as "yes" or "no". It
 * runs on user clicks or doClick, not on setSelected from code, and its source must be a
 * JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use JOSSO
 */
public class UseJOSSOCheckboxListener implements ActionListener {

    public UseJOSSOCheckboxListener() {
    }

    public void actionPerformed(ActionEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
            TSProperties.getInstance().setSecurityProperty("vallalio.useJOSSO", "yes");
        } else {
            TSProperties.getInstance().setSecurityProperty("vallalio.useJOSSO", "no");
        }
    }
}
