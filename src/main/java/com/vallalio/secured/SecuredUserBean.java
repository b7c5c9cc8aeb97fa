/*
 * Loads one gr_user row, with its mail, locale, time zone and preferences as text and its status
 * resolved as a bean.
 */
package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A user of the tracker (gr_user).
 */
public class SecuredUserBean extends SecuredBean {
    public SecuredUserBean(String id, SessionContext sc) throws GranException {
        super("user", id, sc);
    }

    public String getEmail() {
        return getString("email");
    }

    public String getLocale() {
        return getString("locale");
    }

    public String getTimezone() {
        return getString("timezone");
    }

    public String getPreferences() {
        return getString("preferences");
    }

    public SecuredPrstatusBean getPrstatus() throws GranException {
        // Returns null when prstatus_id is NULL; each call queries gr_prstatus again.
        return bean("prstatus_id", SecuredPrstatusBean::new);
    }
}
