/*
 * Tests the login page, and the logout page only when that first check returns the pass text, so
 * the first failure text is the result.
 */
package com.vallalio.sman;

/**
 * Checks the JOSSO login and logout pages.
 */
public class JOSSO {

    public static String testJOSSOConnection(String loginUrl, String logoutUrl) {
        String result = Crowd.testURL("MSG_JOSSO_CONN_FAILED", loginUrl);
        if (result.equals(I18n.getString("TERM_TEST_PASSED")))
            result = Crowd.testURL("MSG_JOSSO_CONN_FAILED", logoutUrl);
        return result;
    }
}
