package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use SOAP
 */
public class UseSoapCheckboxListener implements ActionListener {

    public UseSoapCheckboxListener() {
    }

    /**
     * The flag is stored as "yes" or "no" in the VallaLio properties, not in the mail or
     * security groups.
     */
    public void actionPerformed(ActionEvent e) {
        if(((JCheckBox)e.getSource()).isSelected()) {
            TSProperties.getInstance().setVallaLioProperty("vallalio.soap", "yes");
        } else {
            TSProperties.getInstance().setVallaLioProperty("vallalio.soap", "no");
        }
    }
}
