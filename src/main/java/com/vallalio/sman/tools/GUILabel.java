package com.vallalio.sman.tools;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The window's label that the database work shows its progress in; text set by the work's thread
 * is shown by the event thread.
 */
public class GUILabel extends JLabel implements ILabel {
    @Override
    public void setText(final String text) {
        if (SwingUtilities.isEventDispatchThread())
            super.setText(text);
        else
            SwingUtilities.invokeLater(() -> super.setText(text));
    }
}
