package com.vallalio.startup;

import com.vallalio.sman.properties.TSProperties;

/**
 * The web application's view of the settings: the same values that the Server Manager keeps in
 * TSProperties.
 */
public class Config {
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    /**
     * The site URL without a trailing slash.
     */
    public String getSiteURL() {
        String url = TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL");
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The setting of that name from whichever group holds it.
     */
    public static String getProperty(String key) {
        TSProperties p = TSProperties.getInstance();
        for (String group : new String[]{TSProperties.VALLALIO, TSProperties.SECURITY, TSProperties.MAIL, TSProperties.SCM, TSProperties.DATABASE, TSProperties.IMPORT}) {
            String value = p.getProperty(group, key);
            if (value != null)
                return value;
        }
        return null;
    }

    /**
     * True for the values that the checkboxes store when they are on: "yes" and "true".
     */
    public static boolean isTurnItOnValue(String value) {
        return value != null && (value.trim().equalsIgnoreCase("yes") || value.trim().equalsIgnoreCase("true"));
    }
}
