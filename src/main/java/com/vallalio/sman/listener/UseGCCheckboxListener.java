/*
 * Keeps the Google Calendar switch and its controls in step. On each action event it stores the
 * box state as "true" or "false" in the security property vallalio.google.calendar.use.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.SGUI;
import com.vallalio.sman.properties.TSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use Google Calendar
 */
public class UseGCCheckboxListener implements ActionListener {

    private SGUI sman;
    public UseGCCheckboxListener(SGUI sman) {
        this.sman=sman;
    }

    public void actionPerformed(ActionEvent e) {
        // The same flag enables or disables the account email, password, default calendar name and
        // test button, so these can be edited only while the feature is on.
        boolean isSelected=((JCheckBox)e.getSource()).isSelected();
            TSProperties.getInstance().setSecurityProperty("vallalio.google.calendar.use", isSelected ? "true" : "false");
            sman.emailGoogleCalendar.setEnabled(isSelected);
            sman.passwordGoogleCalendar.setEnabled(isSelected);
            sman.defaultNameGoogleCalendar.setEnabled(isSelected);
            sman.testGoogleCalendarConnet.setEnabled(isSelected);
    }
}
