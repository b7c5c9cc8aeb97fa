package com.vallalio.app.report.birt.list;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.Report;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.view.TaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list report: the filtered subtasks of the task, one row each.
 */
public class ListReport extends Report {
    public ListReport(String contextPath, SessionContext sc, SecuredReportBean report, TaskFValue fv, String taskId, String format) throws GranException {
        super(contextPath, sc, report, fv, taskId, format);
    }

    /**
     * The rows of the list: its tasks as the report's format shows them.
     */
    public List<TaskView> getTaskViews() {
        List<TaskView> views = new ArrayList<TaskView>();
        for (SecuredTaskBean task : list)
            views.add(getTaskView(task));
        return views;
    }
}
