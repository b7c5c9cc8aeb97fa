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
    private JFrame sman = null;

    /**
     * Конструктор
     *
     * @param sman JFrame, владелец диалога
     */
    public AboutListener(JFrame sman) {
        this.sman = sman;
    }

    /**
     * Показывает диалог "О программе"
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        String tsVersion = "5.0.6";

        // The version fills the localized message's placeholder.
        JLabel text = new JLabel(I18n.getString("MSG_ABOUT_MESS", new Object[]{tsVersion}));
        //Create a panel

        JPanel licensePanel = new JPanel();
        // BoxLayout must be built for the same panel it is set on, or Swing throws an AWTError.
        BoxLayout layout =
                new BoxLayout(licensePanel, BoxLayout.Y_AXIS);
        licensePanel.setLayout(layout);
        licensePanel.add(text);

        // The modal dialog centres on the owner frame; a null owner uses a default frame.
        JOptionPane.showMessageDialog(this.sman, licensePanel, I18n.getString("MSG_ABOUT"), JOptionPane.PLAIN_MESSAGE);
    }
}
