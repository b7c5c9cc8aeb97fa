package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A task priority of a workflow (gr_priority).
 */
public class SecuredPriorityBean extends SecuredBean {
    public SecuredPriorityBean(String id, SessionContext sc) throws GranException {
        super("priority", id, sc);
    }
}
