/*
 * Shows a plain About message box over the frame given at construction, with a localized text that
 * has the version string filled in, laid out in a vertical box panel.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.I18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AboutListener implements ActionListener {
    private JFrame sman;

    public AboutListener(JFrame sman) {
        this.sman = sman;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String version = "5.0.7";
        // The version is the only argument given to the localized message, so it fills that
        // message's first placeholder.
        JLabel text = new JLabel(I18n.getString("MSG_ABOUT_MESS", new Object[]{version}));
        JPanel licensePanel = new JPanel();
        BoxLayout layout = new BoxLayout(licensePanel, BoxLayout.Y_AXIS);
        licensePanel.setLayout(layout);
        licensePanel.add(text);
        JOptionPane.showMessageDialog(sman, licensePanel, I18n.getString("MSG_ABOUT"), JOptionPane.PLAIN_MESSAGE);
    }
}
