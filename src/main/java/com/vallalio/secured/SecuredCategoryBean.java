/*
 * Loads one gr_category row by its id and resolves the workflow that the category belongs to.
 */
package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A task category, belonging to a workflow (gr_category).
 */
public class SecuredCategoryBean extends SecuredBean {
    public SecuredCategoryBean(String id, SessionContext sc) throws GranException {
        super("category", id, sc);
    }

    public SecuredWorkflowBean getWorkflow() throws GranException {
        // Returns null when workflow_id is NULL; otherwise each call queries the workflow's row
        // again.
        return bean("workflow_id", SecuredWorkflowBean::new);
    }
}
