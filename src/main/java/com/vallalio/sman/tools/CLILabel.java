package com.vallalio.sman.tools;

import com.vallalio.sman.ServerManager;

/**
 * A label of the command line: each text is a line of the log.
 */
public class CLILabel implements ILabel {
    public void setText(String text) {
        ServerManager.log.println(text);
    }
}
