package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A user status, also a group that can handle tasks (gr_prstatus).
 */
public class SecuredPrstatusBean extends SecuredBean {
    public SecuredPrstatusBean(String id, SessionContext sc) throws GranException {
        super("prstatus", id, sc);
    }
}
