package com.vallalio.sman.tools;

import com.vallalio.sman.ServerManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Gathers JavaMail's debug output and writes it to the manager's log line by line.
 */
public class MailOutputStream extends OutputStream {
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final boolean console;

    /**
     * @param console also print each line to the standard output
     */
    public MailOutputStream(boolean console) {
        this.console = console;
    }

    @Override
    public void write(int b) {
        if (b == '\n') {
            flush();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    /**
     * Writes the line gathered so far, if any.
     */
    @Override
    public void flush() {
        if (line.size() == 0)
            return;
        String s = line.toString();
        line.reset();
        ServerManager.log.println(s);
        if (console)
            System.out.println(s);
    }

    @Override
    public void close() {
        flush();
    }
}
