/*
 * Sets mail.store.forward to "yes" when the radio button that fired the event is selected and to
 * "no" otherwise; the event source must be a JRadioButton or the cast fails.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

public class ForwardEmailsRadiobuttonListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        if(((JRadioButton)e.getSource()).isSelected())
            TSProperties.getInstance().setMailProperty("mail.store.forward", "yes");
        else
            TSProperties.getInstance().setMailProperty("mail.store.forward", "no");
    }
}
