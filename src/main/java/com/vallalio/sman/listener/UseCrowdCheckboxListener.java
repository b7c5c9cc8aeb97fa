/*
 * Writes the Crowd checkbox state to the security property vallalio.useCROWD as "yes" or "no". As
 * an action listener it runs on user clicks or doClick, not on setSelected from code, and its
 * source must be a JCheckBox.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use Crowd
 */
public class UseCrowdCheckboxListener implements ActionListener {

    public UseCrowdCheckboxListener() {
    }

    /**
     * Change use Crowd parameter
     */
    public void actionPerformed(ActionEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
            TSProperties.getInstance().setSecurityProperty("vallalio.useCROWD", "yes");
        } else {
            TSProperties.getInstance().setSecurityProperty("vallalio.useCROWD", "no");
        }
    }
}
