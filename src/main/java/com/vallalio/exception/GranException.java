package com.vallalio.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The tracker's checked exception, wrapping the cause.
 */
public class GranException extends Exception {
    public GranException(Exception cause) {
        super(cause);
    }

    public GranException(String message) {
        super(message);
    }

    /**
     * Returns the exception's stack trace as text.
     */
    public static String printStackTrace(Exception e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
