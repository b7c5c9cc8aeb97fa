/*
 * Tests the Server Manager's connection checks against local endpoints: Crowd and JOSSO against a
 * JDK HttpServer on a free port, NTLM against the loopback address with made-up credentials, and
 * the SCM check against a bare git repository made in a temporary folder. A passing check returns
 * the text held in PASSED; a failing one returns a message that the tests match by prefix or
 * fragment instead of an exception.
 */
package com.vallalio.sman;

import com.sun.net.httpserver.HttpServer;
import com.vallalio.app.scm.TypeSCMConstrain;
import com.vallalio.sman.properties.TSProperties;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ConnectionChecksTest {
    /**
     * The text every passing check returns, compared by equality.
     */
    static final String PASSED = I18n.getString("TERM_TEST_PASSED");

    @Test
    void crowdAndJOSSOAnswerOverHTTP() throws Exception {
        // Port 0 lets the system pick a free port, read back at 282.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /ok answers 200 with no body (length -1); paths outside it get the
        // server's 404.
        server.createContext("/ok", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals(PASSED, Crowd.testCrowdConnection(url + "/ok/openidserver"));
            assertEquals(PASSED, JOSSO.testJOSSOConnection(url + "/ok/login.do", url + "/ok/logout.do"));
            // The logout URL lacks the /ok prefix, so it answers 404 and the failure message
            // carries that URL and the status text.
            assertEquals(I18n.getString("MSG_JOSSO_CONN_FAILED", new Object[]{url + "/logout.do", "404 Not Found"}),
                    JOSSO.testJOSSOConnection(url + "/ok/login.do", url + "/logout.do"));
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the same URL refuses connections, and the check reports it
        // as text.
        String result = Crowd.testCrowdConnection(url + "/ok/openidserver");
        assertTrue(result.startsWith("Cannot reach the Crowd server") && result.contains("Connection refused"), result);
    }

    @Test
    void ntlmReportsAFailedLogon() {
        TSProperties p = TSProperties.getInstance();
        p.setSecurityProperty("ntlm.domainController", "127.0.0.1");
        p.setSecurityProperty("ntlm.domain", "WORKGROUP");
        p.setSecurityProperty("ntlm.account", "nobody");
        p.setSecurityProperty("ntlm.password", "wrong");
        // Only the failure prefix is checked, whatever the logon error behind it.
        assertTrue(ServerManager.validateNTLMAuth().startsWith("NTLM check failed: "));
    }

    @Test
    void scmRunsTheNativeClient(@TempDir File root) throws Exception {
        // Needs git on the PATH; waitFor returning 0 confirms the bare repository exists before
        // the checks run.
        Process init = new ProcessBuilder("git", "init", "--bare", "-q", new File(root, "project.git").getPath()).start();
        assertEquals(0, init.waitFor());
        assertEquals(PASSED, SCM.testSCMConnection(TypeSCMConstrain.GIT, root.getPath() + "/", "", "", "project.git", ""));
        String result = SCM.testSCMConnection(TypeSCMConstrain.GIT, root.getPath(), "", "", "missing.git", " ");
        // The error text from git is passed through in the result.
        assertTrue(result.contains("does not appear to be a git repository"), result);
        result = SCM.testSCMConnection(TypeSCMConstrain.GIT, root.getPath(), "", "", "project.git", "/no/git");
        // A client path that doesn't exist makes the process fail to start, reported under this
        // prefix.
        assertTrue(result.startsWith("Cannot run the SCM client: "), result);
    }
}
