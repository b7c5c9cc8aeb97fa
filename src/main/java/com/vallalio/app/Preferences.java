package com.vallalio.app;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * A user's preferences: the text of gr_user.user_preferences, one key=value a line.
 */
public class Preferences {
    public static final String VIEW_AUDIT_TRAIL = "viewAuditTrail";

    /**
     * True when the preferences set viewAuditTrail=true: the user sees audit trail messages.
     */
    public static boolean isViewAutidTrail(String preferences) {
        return Boolean.parseBoolean(read(preferences).getProperty(VIEW_AUDIT_TRAIL));
    }

    /**
     * The key=value lines of the text, none when it is null.
     */
    public static Properties read(String text) {
        Properties properties = new Properties();
        try {
            if (text != null)
                properties.load(new StringReader(text));
        } catch (IOException e) {
            // a StringReader does not fail
        }
        return properties;
    }
}
