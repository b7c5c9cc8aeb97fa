package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * The value of a custom field for a task (gr_udfval), known by the field's id.
 */
public class SecuredUDFValueBean extends SecuredBean {
    public SecuredUDFValueBean(String id, SessionContext sc) throws GranException {
        super("udfval", id, sc);
    }

    /**
     * The id of the custom field, not of the value.
     */
    @Override
    public String getId() {
        return getString("udf_id");
    }

    public String getCaption() throws GranException {
        return bean("udf_id", SecuredUDFBean::new).getCaptionEx();
    }

    /**
     * The number, else the date, else the text of the value; null when it has none.
     */
    public Object getValue() {
        return get("num") != null ? get("num") : get("dat") != null ? get("dat") : get("str");
    }
}
