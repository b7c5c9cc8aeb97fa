package com.vallalio.secured;

import com.vallalio.app.google.calendar.IGCEvent;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task of the tracker (gr_task), read for the user of the session; also the event that
 * CalendarUtil places into a Google calendar.
 */
public class SecuredTaskBean extends SecuredBean implements IGCEvent {
    public SecuredTaskBean(String taskId, SessionContext sc) throws GranException {
        super("task", taskId, sc);
    }

    public String getNumber() {
        return getString("number");
    }

    public String getTitle() {
        return getName();
    }

    public String getParentId() {
        return getString("parent_id");
    }

    public String getDescription() {
        return getString("description");
    }

    /**
     * The description without its markup, e.g. "<b>a</b> b" gives "a b".
     */
    public String getTextDescription() {
        return getDescription() != null ? getDescription().replaceAll("<[^>]*>", "") : null;
    }

    public Calendar getSubmitdate() {
        return getCalendar("submitdate");
    }

    public Calendar getUpdatedate() {
        return getCalendar("updatedate");
    }

    public Calendar getClosedate() {
        return getCalendar("closedate");
    }

    public Calendar getDeadline() {
        return getCalendar("deadline");
    }

    /**
     * The budget in hours, rounded to whole hours.
     */
    public Long getBudget() {
        return getLong("budget");
    }

    public Long getActualBudget() {
        return getLong("abudget");
    }

    public String getBudgetAsString() {
        return getNumberAsString("budget");
    }

    public String getAbudgetToString() {
        return getNumberAsString("abudget");
    }

    public SecuredUserBean getSubmitter() throws GranException {
        return bean("submitter_id", SecuredUserBean::new);
    }

    public String getHandlerUserId() {
        return getString("handler_user_id");
    }

    public SecuredUserBean getHandlerUser() throws GranException {
        return bean("handler_user_id", SecuredUserBean::new);
    }

    public String getHandlerGroupId() {
        return getString("handler_group_id");
    }

    public SecuredPrstatusBean getHandlerGroup() throws GranException {
        return bean("handler_group_id", SecuredPrstatusBean::new);
    }

    public SecuredCategoryBean getCategory() throws GranException {
        return bean("category_id", SecuredCategoryBean::new);
    }

    /**
     * The workflow of the task's category.
     */
    public SecuredWorkflowBean getWorkflow() throws GranException {
        return getCategory() != null ? getCategory().getWorkflow() : null;
    }

    public SecuredStatusBean getStatus() throws GranException {
        return bean("status_id", SecuredStatusBean::new);
    }

    public SecuredResolutionBean getResolution() throws GranException {
        return bean("resolution_id", SecuredResolutionBean::new);
    }

    public SecuredPriorityBean getPriority() throws GranException {
        return bean("priority_id", SecuredPriorityBean::new);
    }

    /**
     * The messages of the task, oldest first.
     */
    public ArrayList<SecuredMessageBean> getMessages() throws GranException {
        return beans("select message_id from gr_message where message_task_id=? order by message_time, message_id", SecuredMessageBean::new, getId());
    }

    /**
     * The direct subtasks, in the order of their numbers.
     */
    public ArrayList<SecuredTaskBean> getChildren() throws GranException {
        return beans("select task_id from gr_task where task_parent_id=? order by length(task_number), task_number", SecuredTaskBean::new, getId());
    }

    public SecuredTaskBean getParent() throws GranException {
        return bean("parent_id", SecuredTaskBean::new);
    }

    /**
     * The values of the task's custom fields, in the order of the fields.
     */
    public ArrayList<SecuredUDFValueBean> getUDFValuesList() throws GranException {
        return beans("select udfval_id from gr_udfval join gr_udf on udf_id=udfval_udf_id where udfval_task_id=? order by udf_order, udf_id", SecuredUDFValueBean::new, getId());
    }

    public ArrayList<SecuredTaskAttachmentBean> getAttachments() throws GranException {
        return beans("select attachment_id from gr_attachment where attachment_task_id=? order by attachment_name", SecuredTaskAttachmentBean::new, getId());
    }

    /**
     * The messages, without those of an audit-trail message type (mstatus_audit) unless showAudit.
     */
    public static List<SecuredMessageBean> getMessageCheckedAudit(List<SecuredMessageBean> messages, boolean showAudit) throws GranException {
        List<SecuredMessageBean> checked = new ArrayList<SecuredMessageBean>();
        for (SecuredMessageBean message : messages) {
            if (showAudit || message.getMstatus() == null || !message.getMstatus().getBoolean("audit"))
                checked.add(message);
        }
        return checked;
    }

    /**
     * The calendar of the task's handler, named as the handling user or group; null without a
     * handler, so CalendarUtil uses its default calendar.
     */
    public String getNameOfUsageCalendar() throws GranException {
        if (getHandlerUserId() != null)
            return getHandlerUser().getName();
        return getHandlerGroupId() != null ? getHandlerGroup().getName() : null;
    }

    /**
     * The time zone of the session's user.
     */
    public String getTimezone() throws GranException {
        return sc.getUser().getTimezone();
    }

    public boolean hasFinishedStatus() throws GranException {
        return getStatus() != null && getStatus().isFinish();
    }

    /**
     * The description, as the text of the task's calendar event: empty when the task has none.
     */
    public String getContext() {
        return getTextDescription() != null ? getTextDescription() : "";
    }
}
