/*
 * Logs progress each time setValue moves the percentage into another tenth. With a range of 0 to
 * 200, going from 15 (7%) to 25 (12%) moves from tenth 0 to tenth 1 and logs "12%".
 */
package com.vallalio.sman.tools;

import com.vallalio.sman.ServerManager;

/**
 * A progress bar of the command line: logs the percentage done at each tenth.
 */
public class CLIProgressBar implements IProgressBar {
    private int minimum;
    private int maximum = 100;
    private int value;

    public void setMinimum(int n) {
        minimum = n;
    }

    public void setMaximum(int n) {
        maximum = n;
    }

    public void setValue(int n) {
        int before = percent(value);
        value = n;
        if (percent(n) / 10 != before / 10)
            ServerManager.log.println(percent(n) + "%");
    }

    public int getValue() {
        return value;
    }

    private int percent(int n) {
        // An empty range counts as 100% rather than dividing by zero; integer division rounds
        // toward zero, so 199 of 200 is 99%.
        return maximum == minimum ? 100 : (n - minimum) * 100 / (maximum - minimum);
    }
}
