/*
 * Sends the command line's log to standard output; print(String) ends its text with a line break
 * as println does, print(char) does not, and debug shows only the exception's message.
 */
package com.vallalio.sman.tools;

import com.vallalio.exception.GranException;
import com.vallalio.sman.Logger;

/**
 * The log of the command line: everything goes to standard output.
 */
public class CLILogger extends Logger {
    public void println(String s) {
        System.out.println(s);
    }

    public void printStackTrace(Exception e) {
        System.out.println(GranException.printStackTrace(e));
    }

    public void print(String s) {
        System.out.println(s);
    }

    public void print(char s) {
        System.out.print(s);
    }

    public void debug(Exception s) {
        System.out.println(s.getMessage());
    }
}
