package com.vallalio.startup;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the web application, from the bundle com/vallalio/startup/i18n for the user's locale
 * (English when there is none for it); a missing key gives the key itself.
 */
public class I18n {
    private static final String BUNDLE = "com.vallalio.startup.i18n";

    public static String getString(String locale, String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE, locale != null ? Locale.forLanguageTag(locale.replace('_', '-')) : Locale.getDefault()).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key) {
        return getString((String) null, key);
    }

    public static String getString(SessionContext sc, String key) throws GranException {
        return getString(sc.getLocale(), key);
    }
}
