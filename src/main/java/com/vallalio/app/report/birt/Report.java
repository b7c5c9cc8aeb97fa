package com.vallalio.app.report.birt;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.filter.list.TaskFilter;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUDFBean;
import com.vallalio.startup.I18n;
import com.vallalio.tools.Pair;
import com.vallalio.view.TaskView;
import com.vallalio.view.TaskViewHTML;
import com.vallalio.view.TaskViewText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tasks of a BIRT report and the parameters that its template shows.
 */
public class Report {
    private static final String[] FIELDS = {"category", "status", "priority", "resolution", "submitter", "submitter_status", "handler", "handler_status"};
    private static final String[] FIELD_LABELS = {"CATEGORY", "TASK_STATE", "PRIORITY", "RESOLUTION", "SUBMITTER", "SUBMITTER_STATUS", "HANDLER", "HANDLER_STATUS"};

    protected SessionContext sc;
    protected String contextPath;
    protected List<SecuredTaskBean> list = new ArrayList<SecuredTaskBean>();
    protected SecuredReportBean report;
    protected TaskFValue fv;
    protected String taskId;
    protected String format;

    public Report() {
    }

    /**
     * With a report bean, the list holds the subtasks of the task that the filter value selects:
     * of every level when it sets "subtask", else the direct ones, in its sort order.
     */
    public Report(String contextPath, SessionContext sc, SecuredReportBean report, TaskFValue fv, String taskId, String format) throws GranException {
        this.contextPath = contextPath;
        this.sc = sc;
        this.report = report;
        this.fv = fv;
        this.taskId = taskId;
        this.format = format;
        if (report != null)
            list = new TaskFilter(new SecuredTaskBean(taskId, sc)).getTaskList(fv, true, fv.get("subtask") == null, fv.getSortOrder());
    }

    /**
     * The task as the report's format shows it: text for pdf, else HTML.
     */
    public TaskView getTaskView(SecuredTaskBean task) {
        return "pdf".equalsIgnoreCase(format) ? new TaskViewText(task) : new TaskViewHTML(task, contextPath);
    }

    /**
     * The report's settings, with its title, type, filter, task, task count and "powered by" line.
     */
    public HashMap<String, String> getReportParameters() throws GranException {
        HashMap<String, String> params = report != null ? report.getParamsHashMap() : new HashMap<String, String>();
        String locale = sc.getLocale();
        String type = report != null ? report.getRtype() : "Detailed";
        SecuredTaskBean task = new SecuredTaskBean(taskId, sc);
        params.put("topTitle", report != null ? report.getName() : I18n.getString(locale, "REPORT_" + type.toUpperCase()));
        params.put("type_val", I18n.getString(locale, "REPORT_" + type.toUpperCase()));
        params.put("filter_val", I18n.getString(locale, fv == null ? "TASK_ONLY" : fv.get("subtask") != null ? "SUBTASKS_ALL" : "SUBTASKS_DIRECT"));
        params.put("task_val", task.getName() + " [#" + task.getNumber() + "]");
        params.put("taskCount", String.valueOf(list.size()));
        params.put("poweredByVallalio", I18n.getString(locale, "POWERED_BY"));
        return params;
    }

    /**
     * The report's parameters and the output settings that the caller gives.
     */
    public HashMap<String, String> initReportParameters(IBuildReport.Parameters parameters) throws GranException {
        HashMap<String, String> params = getReportParameters();
        if (parameters.getDelimiter() != null)
            params.put("delimiter", parameters.getDelimiter());
        if (parameters.getCharset() != null)
            params.put("charset", parameters.getCharset());
        return params;
    }

    /**
     * The fields that a report of that type groups by, with their labels: "null" (no grouping)
     * first for a list report, the task itself when withTask, then the custom fields.
     */
    public static List<Pair> setFields(String type, String locale, ArrayList<SecuredUDFBean> udfs, boolean withTask) {
        List<Pair> fields = new ArrayList<Pair>();
        if ("List".equals(type))
            fields.add(new Pair<String>("null", I18n.getString(locale, "NO_GROUPING")));
        if (withTask)
            fields.add(new Pair<String>("task", I18n.getString(locale, "TASK")));
        for (int i = 0; i < FIELDS.length; i++)
            fields.add(new Pair<String>(FIELDS[i], I18n.getString(locale, FIELD_LABELS[i])));
        for (SecuredUDFBean udf : udfs)
            fields.add(new Pair<String>("_udf_" + udf.getUdfId(), udf.getCaptionEx()));
        return fields;
    }

    /**
     * Adds every descendant of the task to the list, each followed by its own subtasks.
     */
    public static void gatherTasks(List<SecuredTaskBean> list, SecuredTaskBean task) throws GranException {
        for (SecuredTaskBean subtask : task.getChildren()) {
            list.add(subtask);
            gatherTasks(list, subtask);
        }
    }
}
