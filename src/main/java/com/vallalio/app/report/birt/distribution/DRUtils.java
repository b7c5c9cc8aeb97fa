/*
 * Maps distribution-report field names to sort keys and reads a field's display value from a task.
 * It is a stateless singleton reached through getInstance. For a name it does not handle,
 * getSortString returns the name itself, and getField logs an error and returns NONE.
 */
package com.vallalio.app.report.birt.distribution;

import com.vallalio.common.FieldMap;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUDFValueBean;
import com.vallalio.view.TaskView;
import com.vallalio.view.TaskViewHTML;
import com.vallalio.view.TaskViewText;
import com.vallalio.view.UDFValueViewReport;

import java.util.ArrayList;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@NotThreadSafe
public class DRUtils {

    protected static String NONE = "None";

    private static DRUtils instance = new DRUtils();
    private static Log log = LogFactory.getLog(DRUtils.class);
    private DRUtils() {
    }

    public static DRUtils getInstance() {
        return instance;
    }

    /**
     * Built-in names map to an underscore plus the FieldMap key. A custom field name loses its
     * first five characters, the length of "_udf_", so "_udf_12" becomes "_UDF_SORT12"; any other
     * name comes back unchanged.
     */
    public String getSortString(String f) {

        if (f.equals("category"))
            return "_" + FieldMap.TASK_CATEGORY.getFieldKey();
        if (f.equals("handler"))
            return "_" + FieldMap.HUSER_NAME.getFieldKey();
        if (f.equals("handler_status"))
            return "_" + FieldMap.HUSER_STATUS.getFieldKey();
        if (f.equals("priority"))
            return "_" + FieldMap.TASK_PRIORITY.getFieldKey();
        if (f.equals("resolution"))
            return "_" + FieldMap.TASK_RESOLUTION.getFieldKey();
        if (f.equals("status"))
            return "_" + FieldMap.TASK_STATUS.getFieldKey();
        if (f.equals("submitter"))
            return "_" + FieldMap.SUSER_NAME.getFieldKey();
        if (f.equals("submitter_status"))
            return "_" + FieldMap.SUSER_STATUS.getFieldKey();
        if (f.indexOf("_udf_") != -1)
            return "_UDF_SORT" + f.substring(5);
        return f;
    }


    /**
     * Each branch handles one name and returns at once. NONE stands for a missing value, but
     * handler and handler_status return null when the task has neither a handler user nor a
     * handler group.
     */
    public String getField(String name, SecuredTaskBean tci, boolean needFullPath, String contextPath, String format) throws GranException {
        if (name.equals("priority")) {
            // Priority, status and resolution carry the workflow name in brackets, as in "High
            // (Support)".
            return tci.getPriority() != null ? tci.getPriority().getName() + " (" + tci.getWorkflow().getName() + ')' : NONE;
        }
        // The else belongs to the inner if, so a category name returns the category's name or NONE
        // and never falls through.
        if (name.equals("category"))
            if (tci.getCategory() != null)
                return tci.getCategory().getName();
        else return NONE;

        if (name.equals("status")) {
            return tci.getStatus() != null ? tci.getStatus().getName() + " (" + tci.getWorkflow().getName() + ')' : NONE;
        }
        if (name.equals("resolution")) {
            return tci.getResolution() != null ? tci.getResolution().getName() + " (" + tci.getWorkflow().getName() + ')' : NONE;
        }
        if (name.equals("submitter")) {
            return tci.getSubmitter() != null && tci.getSubmitter().getName() != null ? tci.getSubmitter().getName() : NONE;
        }
        if (name.equals("task")) {
            TaskView taskViewHtml = new TaskViewHTML(tci, contextPath);
            // PDF output uses a plain-text view, and any other format uses the HTML view built
            // with the context path; needFullPath chooses the task's relative path over its bare
            // name.
            TaskView taskView = (format.equalsIgnoreCase("pdf")) ? new TaskViewText(tci):taskViewHtml;
            String taskName;
            if (needFullPath) {
                taskName = taskView.getRelativePath(tci.getId());
            } else {
                taskName = taskView.getName();
            }
            return taskName;
        }
        if (name.equals("submitter_status")) {
            return tci.getSubmitter() != null && tci.getSubmitter().getPrstatus() != null ? tci.getSubmitter().getPrstatus().getName() : NONE;
        }
        if (name.equals("handler")) {
            if (tci.getHandlerUserId() != null)
                return tci.getHandlerUser().getName();
            else if (tci.getHandlerGroupId() != null)
                return tci.getHandlerGroup().getName();
            else
                return null;
        }
        if (name.equals("handler_status")) {
            // For a group handler, the status column shows the group's name.
            if (tci.getHandlerUserId() != null)
                return tci.getHandlerUser().getPrstatus() != null ? tci.getHandlerUser().getPrstatus().getName() : NONE;
            else if (tci.getHandlerGroupId() != null)
                return tci.getHandlerGroup() != null ? tci.getHandlerGroup().getName() : NONE;
            else
                return null;
        }

        // The name must start with "_udf_", and the rest is compared with each value's id. The
        // first match is rendered through UDFValueViewReport, and no match gives NONE.
        if (name.indexOf("_udf_") == 0) {
            ArrayList<SecuredUDFValueBean> udfSet = tci.getUDFValuesList();
            for (SecuredUDFValueBean udfValue : udfSet) {
                if (udfValue != null && udfValue.getId().compareTo(name.substring(5)) == 0) {
                    return new UDFValueViewReport(udfValue).getValue(tci);
                }
            }
            return NONE;
        }

        log.error("Unknown field name!");
        return NONE;
    }

}
