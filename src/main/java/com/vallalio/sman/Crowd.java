package com.vallalio.sman;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the Crowd OpenID server.
 */
public class Crowd {

    public static String testCrowdConnection(String url) {
        return testURL("MSG_CROWD_CONN_FAILED", url);
    }

    /**
     * Requests the URL. The pass text when the server answers with a status below 400, else the
     * error text of that key with the URL and the reason.
     */
    static String testURL(String errorKey, String url) {
        String reason;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            reason = code + " " + conn.getResponseMessage();
            conn.disconnect();
            if (code < 400)
                return I18n.getString("TERM_TEST_PASSED");
        } catch (Exception e) {
            reason = e.toString();
        }
        return I18n.getString(errorKey, new Object[]{url, reason});
    }
}
