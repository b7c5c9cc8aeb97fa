package com.vallalio.sman.tools;

import javax.swing.JProgressBar;

/**
 * The window's progress bar that the database work moves.
 */
public class GUIProgressBar extends JProgressBar implements IProgressBar {
}
