package com.vallalio.app.session;

import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredUserBean;

/**
 * The session of a user of the database: whose rights, locale and time zone the web
 * application's reports and exports use.
 */
public class SessionContext {
    private final String userId;
    private SecuredUserBean user;

    public SessionContext(String userId) {
        this.userId = userId;
    }

    public SecuredUserBean getUser() throws GranException {
        if (user == null)
            user = new SecuredUserBean(userId, this);
        return user;
    }

    public String getLocale() throws GranException {
        return getUser().getLocale();
    }
}
