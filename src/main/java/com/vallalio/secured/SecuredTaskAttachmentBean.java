package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A file attached to a task (gr_attachment).
 */
public class SecuredTaskAttachmentBean extends SecuredBean {
    public SecuredTaskAttachmentBean(String id, SessionContext sc) throws GranException {
        super("attachment", id, sc);
    }
}
