package com.vallalio.sman.importer.LDAP;

import com.vallalio.sman.tools.GUIProgressBar;

/**
 * The LDAP import as the window shows it.
 */
public class ImportDBinLDAP {
    private static final GUIProgressBar progressBar = new GUIProgressBar();

    static {
        progressBar.setStringPainted(true);
    }

    /**
     * The LDAP import's progress bar, which also shows the result of its check.
     */
    public static GUIProgressBar getProgressBar() {
        return progressBar;
    }
}
