package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A task resolution of a workflow (gr_resolution).
 */
public class SecuredResolutionBean extends SecuredBean {
    public SecuredResolutionBean(String id, SessionContext sc) throws GranException {
        super("resolution", id, sc);
    }
}
