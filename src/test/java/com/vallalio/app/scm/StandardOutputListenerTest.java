/*
 * Tests that StandardOutputListener.onNotify logs the notified file's absolute path, by attaching
 * a java.util.logging handler that records each raw message.
 */
package com.vallalio.app.scm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

public class StandardOutputListenerTest {

    @Test
    public void notificationsReachTheLog() {
        List<String> messages = new ArrayList<String>();
        Logger logger = Logger.getLogger(StandardOutputListener.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Loggers are shared per name across the JVM, so the old level is restored and the handler
        // removed in finally to keep the capture and FINE setting out of other tests.
        Level level = logger.getLevel();
        logger.addHandler(handler);
        // FINE lets the message through even if it is logged at FINE.
        logger.setLevel(Level.FINE);
        try {
            new StandardOutputListener().onNotify(new File("a.txt"));
            // getMessage is the unformatted text, expected to be exactly one absolute path; the
            // relative a.txt resolves against the working directory.
            assertEquals(List.of(new File("a.txt").getAbsolutePath()), messages);
        } finally {
            logger.removeHandler(handler);
            logger.setLevel(level);
        }
    }
}
