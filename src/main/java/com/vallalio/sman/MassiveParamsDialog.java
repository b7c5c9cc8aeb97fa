/*
 * Shows a modal form with seven number spinners, one for each amount or factor, on a grid. The
 * constructor blocks in setVisible until OK or Cancel disposes the dialog, so the caller reads the
 * public fields right after new returns.
 */
package com.vallalio.sman;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the amounts of generated test data. Modal: the fields hold the answer once it returns,
 * and canceled stays true unless OK was pressed.
 */
public class MassiveParamsDialog extends JDialog {
    /**
     * These starting values also seed the spinners, so changing one changes what the form first
     * shows.
     */
    public int userAmount = 50;
    public int userFactor = 5;
    public int groupFactor = 10;
    public int taskAmount = 500;
    public int taskFactor = 10;
    public int messageAmount = 2000;
    public int messageFactor = 4;
    public boolean canceled = true;

    public MassiveParamsDialog(ServerManager sman) {
        super(sman.gui, I18n.getString("MSG_GENERATION"), true);
        final JSpinner[] spinners = new JSpinner[7];
        // values, labels and spinners are parallel arrays. Index 0 is userAmount through index 6
        // messageFactor, and this order must match the reads in the OK listener.
        int[] values = {userAmount, userFactor, groupFactor, taskAmount, taskFactor, messageAmount, messageFactor};
        String[] labels = {"LABEL_USER_AMOUNT", "LABEL_USER_FACTOR", "LABEL_GROUP_FACTOR", "LABEL_TASK_AMOUNT",
                "LABEL_TASK_FACTOR", "LABEL_MESSAGE_AMOUNT", "LABEL_MESSAGE_FACTOR"};
        // Five columns by eight rows: rows 0 to 6 hold the spinners and row 7 the buttons.
        JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(5, 8), 4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        for (int i = 0; i < spinners.length; i++) {
            // The amounts may be 0; the factors divide, so they start at 1.
            spinners[i] = new JSpinner(new SpinnerNumberModel(values[i], labels[i].endsWith("AMOUNT") ? 0 : 1, 1000000, 1));
            // Each label spans columns 0 to 2, and its spinner spans columns 3 to 4.
            panel.add(new JLabel(I18n.getString(labels[i])), new Rectangle(0, i, 3, 1));
            panel.add(spinners[i], new Rectangle(3, i, 2, 1));
        }
        JButton ok = new JButton(I18n.getString("TERM_OK"));
        JButton cancel = new JButton(I18n.getString("MSG_CANCEL"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The casts hold because the model was built from int values, so the spinners
                // return Integer.
                userAmount = (Integer) spinners[0].getValue();
                userFactor = (Integer) spinners[1].getValue();
                groupFactor = (Integer) spinners[2].getValue();
                taskAmount = (Integer) spinners[3].getValue();
                taskFactor = (Integer) spinners[4].getValue();
                messageAmount = (Integer) spinners[5].getValue();
                messageFactor = (Integer) spinners[6].getValue();
                // This is the only place that clears canceled, so Cancel or closing the window
                // leaves it true and the fields at their defaults.
                canceled = false;
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panel.add(ok, new Rectangle(0, 7, 2, 1));
        panel.add(cancel, new Rectangle(3, 7, 2, 1));
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(sman.gui);
        // The dialog is modal, so this call does not return until dispose runs in one of the
        // listeners.
        setVisible(true);
    }
}
