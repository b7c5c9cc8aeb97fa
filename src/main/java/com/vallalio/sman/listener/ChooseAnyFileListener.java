/*
 * Opens an unfiltered file chooser that starts in the relative directory etc/sql, and puts the
 * absolute path of an approved choice into the text field given at construction.
 */
package com.vallalio.sman.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class ChooseAnyFileListener implements ActionListener {
    private JTextField textField;

    public ChooseAnyFileListener(JTextField textField) {
        this.textField = textField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser("./etc/sql");

        // A null parent means the dialog is not tied to any window. Cancelling or closing leaves
        // the field's text unchanged.
        int rVal = fc.showOpenDialog(null);
        if (rVal == JFileChooser.APPROVE_OPTION) {
            //TODO: check if existed
            textField.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }
}
