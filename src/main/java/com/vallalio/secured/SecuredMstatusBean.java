package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A message type of a workflow (gr_mstatus).
 */
public class SecuredMstatusBean extends SecuredBean {
    public SecuredMstatusBean(String id, SessionContext sc) throws GranException {
        super("mstatus", id, sc);
    }
}
