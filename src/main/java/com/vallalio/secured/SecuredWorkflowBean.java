package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A workflow: the states, priorities, resolutions and message types of the tasks of its categories (gr_workflow).
 */
public class SecuredWorkflowBean extends SecuredBean {
    public SecuredWorkflowBean(String id, SessionContext sc) throws GranException {
        super("workflow", id, sc);
    }
}
