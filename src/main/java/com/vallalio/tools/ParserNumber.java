package com.vallalio.tools;

/**
 * Parses numbers from text that may be missing or wrong.
 */
public class ParserNumber {
    /**
     * The value read by the type's valueOf(String), e.g. Integer.class; null when the text is null
     * or is no number of that type.
     */
    public static Number parseValueOrNull(String value, Class<? extends Number> type) {
        try {
            return value != null ? (Number) type.getMethod("valueOf", String.class).invoke(null, value.trim()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
