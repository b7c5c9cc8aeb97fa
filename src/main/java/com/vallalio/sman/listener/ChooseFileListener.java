/*
 * Opens a file chooser that starts in etc/sql and offers an added filter for .xml files described
 * as XML files. When the user approves a choice, the chosen file's absolute path is written into
 * the text field given at construction.
 */
package com.vallalio.sman.listener;

import com.vallalio.sman.MyFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class ChooseFileListener implements ActionListener {
    private JTextField textField;

    public ChooseFileListener(JTextField textField) {
        this.textField = textField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser("./etc/sql");
        MyFileFilter filter = new MyFileFilter();
        filter.addType("xml");
        filter.setDescription("XML files");
        fc.addChoosableFileFilter(filter);
        // Only APPROVE_OPTION updates the field; cancel and error leave its text as it was.
        int rVal = fc.showOpenDialog(null);
        if (rVal == JFileChooser.APPROVE_OPTION) {
            //TODO: check if existed
            textField.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }
}
