package com.vallalio.sman.tools;

/**
 * A progress bar that the database work moves: a window's bar or the console.
 */
public interface IProgressBar {
    void setMinimum(int n);

    void setMaximum(int n);

    void setValue(int n);

    int getValue();
}
