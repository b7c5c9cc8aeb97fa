/*
 * Tests two helpers: finding which configured HTTP or HTTPS port is already taken on a host, used
 * before a start, and picking files by extension for the file choosers. Port settings go into the
 * properties singleton, which is reloaded after each test.
 */
package com.vallalio.sman.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.sman.properties.TSProperties;

import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The checks that a start and the file choosers rest on.
 */
public class StartListenerTest {
    @AfterEach
    void restore() {
        TSProperties.reload();
    }

    private static String freePort() throws Exception {
        // The socket is closed before returning, so the port is free but not held.
        try (ServerSocket s = new ServerSocket(0)) {
            return String.valueOf(s.getLocalPort());
        }
    }

    private static void ports(String http, String https) {
        TSProperties.getInstance().setVallaLioProperty("vallalio.http.port", http);
        TSProperties.getInstance().setVallaLioProperty("vallalio.https.port", https);
    }

    @Test
    void theBusyPortIsFound() throws Exception {
        String free = freePort();
        // The busy socket stays open for both lookups, and the busy port is found whether it is
        // the HTTP or the HTTPS setting.
        try (ServerSocket busy = new ServerSocket(0)) {
            String used = String.valueOf(busy.getLocalPort());
            ports(used, free);
            assertEquals(used, StartListener.getAlreadyUsedPort("localhost"));
            ports(free, used);
            assertEquals(used, StartListener.getAlreadyUsedPort("localhost"));
        }
        // With a non-numeric HTTPS setting and a free HTTP port, no port is reported.
        ports(free, "x");
        assertNull(StartListener.getAlreadyUsedPort("localhost"));
        // equal settings are reported without a probe
        ports(free, free);
        assertEquals(free, StartListener.getAlreadyUsedPort("localhost"));
    }

    @Test
    void filesAreChosenByTheirExtension() {
        // The extension is the text after the last dot, so "dump.xml.bz2" gives "bz2"; a name
        // without a dot gives an empty string.
        assertEquals("bz2", ExtentionFileFilter.getFileExtension(new File("dump.xml.bz2")));
        assertEquals("", ExtentionFileFilter.getFileExtension(new File("dump")));
        ExtentionFileFilter filter = new ExtentionFileFilter(new String[]{"bz2", "zip", "xml"}, "all");
        // The match ignores case, so "XML" passes for "xml".
        assertTrue(filter.accept(new File("DUMP.XML")));
        assertFalse(filter.accept(new File("dump.txt")));
        // "." names the working directory, and it passes although it has no listed extension.
        assertTrue(filter.accept(new File(".")));
    }
}
