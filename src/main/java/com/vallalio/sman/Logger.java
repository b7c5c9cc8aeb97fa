/*
 * Writes log text into a Swing text area given at construction, where each instance output method
 * appends to that area and then asks it to scroll the new text into view. The static constants
 * pair level names with colors, and toPasswd masks a string without touching any area. The output
 * methods use the area directly, so an instance needs a non-null area before its first write.
 */
package com.vallalio.sman;

import com.vallalio.exception.GranException;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JTextArea;

/**
 * Logger for panel: appends messages to a text area and scrolls it to the end.
 */


public  class Logger  {

    public static final String SILENT = "SILENT";
    public static final String ERROR = "ERROR";
    public static final String INFO = "INFO";
    public static Color INFO_COLOR = Color.gray;
    public static final String DEBUG = "DEBUG";
    public static Color DEBUG_COLOR = Color.black;
    public static final String CALL = "CALL";
    public static Color CALL_COLOR = Color.green;
    public static Color ERROR_COLOR = Color.red;

    /**
     * Stays null unless the one-argument constructor sets it, and every output method then fails
     * on its first call.
     */
    JTextArea out = null;

    public Logger() {
    }

    public Logger(JTextArea out) {
        this.out = out;
        // A null area is only reported on standard output; the instance is still created.
        if (out == null)
            System.out.println(I18n.getString("MSG_LOG_CREATION_FAILED"));
    }

    /**
     * Adds a trailing newline, as print(String) does; only print(char) appends without one.
     */
    public void println(String s) {
        out.append(s + "\n");
        out.scrollRectToVisible(new Rectangle(0, 999990, 40, 999991)); 
    }

    public void printStackTrace(Exception e) {
    	String log = GranException.printStackTrace(e);
        out.append(log + "\n");
        out.scrollRectToVisible(new Rectangle(0, 999990, 40, 999991)); 
    }

    /**
     * Joins prefix and text with " | ", so prefix "SMTP" and text "ok" give the line "SMTP | ok".
     */
    public void println(String prefix, String s) {
        println(prefix + " | " + s);
    }

    /**
     * Builds one asterisk per character, so "abc" gives "***" and an empty string gives an empty
     * result; a null argument throws NullPointerException.
     */
    public static String toPasswd(String s) {
        int len = s.length();
        String res = "";
        while (len != 0) {
            res = res + "*";
            len--;
        }
        return res;
    }

    public void print(String s) {
        out.append(s + "\n");
        out.scrollRectToVisible(new Rectangle(0, 999990, 40, 999991)); 
    }

    public void print(char s) {
        out.append(String.valueOf(s));
        out.scrollRectToVisible(new Rectangle(0, 999990, 40, 999991)); 
    }

    /**
     * Writes only the exception message, and a null message is appended as the text "null".
     */
    public void debug(Exception s) {
        out.append(s.getMessage() + "\n");
        out.scrollRectToVisible(new Rectangle(0, 999990, 40, 999991)); 
    }

	/**
	 * Has an empty body and ignores its argument.
	 */
	public static void consoleDebug(String s) {
	}


}
