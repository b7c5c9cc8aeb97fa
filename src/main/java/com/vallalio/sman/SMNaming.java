package com.vallalio.sman;

import java.text.SimpleDateFormat;

/**
 * Formats shared by the database files.
 */
public class SMNaming {
    /**
     * Dates and times in the database xml files.
     */
    public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
