/*
 * Looks up the user-facing texts in one resource bundle, loaded once when the class is first used,
 * and fills numbered placeholders through MessageFormat.
 */
package com.vallalio.sman;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Server Manager and dbtool, from the English bundle com/vallalio/sman/i18n.
 */
public class I18n {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.vallalio.sman.i18n");

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back as the key itself, so a gap in the bundle shows its key
            // rather than failing.
            return key;
        }
    }

    public static String getString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
