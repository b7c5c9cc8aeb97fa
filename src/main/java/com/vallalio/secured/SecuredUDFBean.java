/*
 * Loads one gr_udf row: a custom field's id, caption and numeric type.
 */
package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * A custom field of tasks (gr_udf); types 1 and 4 hold numbers.
 */
public class SecuredUDFBean extends SecuredBean {
    public SecuredUDFBean(String id, SessionContext sc) throws GranException {
        super("udf", id, sc);
    }

    public String getUdfId() {
        return getId();
    }

    public String getCaptionEx() {
        return getString("caption");
    }

    public int getType() {
        // Goes through getLong, so the stored number is rounded, e.g. 4.0 gives 4.
        return getLong("type").intValue();
    }
}
