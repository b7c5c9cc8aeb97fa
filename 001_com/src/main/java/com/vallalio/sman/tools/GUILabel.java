package com.vallalio.sman.tools;

import javax.swing.JLabel;

/**
 * The window's label that the database work shows its progress in.
 */
public class GUILabel extends JLabel implements ILabel {
}
