/*
 * Supplies the detailed report's per-task data: each task in the inherited task list becomes one
 * GroupDetails, built in list order.
 */
package com.vallalio.app.report.birt.detailed;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.Report;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class DetailedReport extends Report {

    private boolean oneTask = false;

    public DetailedReport(String contextPath, SessionContext sc, SecuredReportBean report, TaskFValue fv, String taskId, String format) throws GranException {
        super(contextPath, sc, report, fv, taskId, format);
    }

    /**
     * Single-task form: no report bean or filter is passed up, the task for taskId is added to the
     * inherited list by hand, and oneTask records this case.
     */
    public DetailedReport(String contextPath, SessionContext sc, String taskId, String format) throws GranException {
        super(contextPath, sc, null, null, taskId, format);
        list.add(new SecuredTaskBean(taskId, sc));
        oneTask = true;

    }

    /**
     * Builds a fresh list on every call, so each call rebuilds every task's view data.
     */
    public List<GroupDetails> getGroupDetails() throws GranException {
        List<GroupDetails> gds = new ArrayList<GroupDetails>();
        for (SecuredTaskBean task : list) {
            gds.add(GroupDetails.build(sc, getTaskView(task), contextPath));
        }

        return gds;
    }

    public boolean isOneTask() {
        return oneTask;
    }

}
