package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A task state of a workflow (gr_status).
 */
public class SecuredStatusBean extends SecuredBean {
    public SecuredStatusBean(String id, SessionContext sc) throws GranException {
        super("status", id, sc);
    }

    /**
     * True for a state that finishes the task.
     */
    public boolean isFinish() {
        return getBoolean("isfinish");
    }
}
