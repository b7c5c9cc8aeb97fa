/*
 * Loads one gr_message row and exposes its columns as text and numbers. It also exposes the rows
 * that the message's id columns point to: submitter, handler user, handler group, resolution and
 * message type. Each of those lookups runs a new query per call.
 */
package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

import java.text.SimpleDateFormat;

/**
 * A message of a task (gr_message): its type, submitter, handler, hours and text.
 */
public class SecuredMessageBean extends SecuredBean {
    public SecuredMessageBean(String id, SessionContext sc) throws GranException {
        super("message", id, sc);
    }

    /**
     * The hours spent, rounded to whole hours.
     */
    public Long getHrs() {
        // Math.round rounds halves up, so 1.5 hours gives 2.
        return getLong("hrs");
    }

    public String getActualBudgetAsString() {
        // A NULL abudget gives "", and 3.00 gives "3".
        return getNumberAsString("abudget");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getTimeAsString() {
        // The time is shown to the minute in the JVM's default time zone; a NULL time gives "".
        return get("time") != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(getCalendar("time").getTime()) : "";
    }

    public String getSubmitterId() {
        return getString("submitter_id");
    }

    public SecuredUserBean getSubmitter() throws GranException {
        return bean("submitter_id", SecuredUserBean::new);
    }

    public String getHandlerUserId() {
        return getString("handler_user_id");
    }

    public SecuredUserBean getHandler() throws GranException {
        return bean("handler_user_id", SecuredUserBean::new);
    }

    public String getHandlerGroupId() {
        return getString("handler_group_id");
    }

    public SecuredPrstatusBean getHandlerGroup() throws GranException {
        // The handler group is a gr_prstatus row, as the user status also serves as a group.
        return bean("handler_group_id", SecuredPrstatusBean::new);
    }

    public String getResolutionId() {
        return getString("resolution_id");
    }

    public SecuredResolutionBean getResolution() throws GranException {
        return bean("resolution_id", SecuredResolutionBean::new);
    }

    public SecuredMstatusBean getMstatus() throws GranException {
        // Returns null when mstatus_id is NULL; SecuredTaskBean uses this to filter audit
        // messages.
        return bean("mstatus_id", SecuredMstatusBean::new);
    }
}
