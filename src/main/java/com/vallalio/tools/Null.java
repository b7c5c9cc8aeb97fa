package com.vallalio.tools;

/**
 * Checks for values that hold nothing.
 */
public class Null {
    /**
     * False for null and for text that is empty or only blanks.
     */
    public static boolean isNotNull(String value) {
        return value != null && value.trim().length() != 0;
    }
}
