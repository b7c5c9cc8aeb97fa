/*
 * Builds a trend table for a task from the tasks its filter selects. TrendChart renders the table
 * as CSV or XML, chosen by a report type given to the constructor, and the result is passed
 * through the requested encoding.
 */
package com.vallalio.app.report.handmade;

import com.vallalio.app.adapter.HandMadeReport;
import com.vallalio.app.adapter.macros.TrendChart;
import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.filter.list.TaskFilter;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredTaskBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class TrendHandMadeReport implements HandMadeReport {

    /**
     * Set once by the constructor and read by each generateImpl call.
     */
    private String periodTrend, delimiter, type;

    public String getPeriodTrend() {
        return periodTrend;
    }

    public TrendHandMadeReport(String periodTrend, String delimiter, String type) {
        this.periodTrend = periodTrend;
        this.delimiter = delimiter;
        // Keeps the text after the first underscore, so "export_CSV" becomes "CSV"; with no
        // underscore indexOf gives -1 and the whole string is kept.
        this.type = type.substring(type.indexOf("_")+"_".length());
    }

    @Override
    public String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue fvalue, String encoding) throws GranException {
        SecuredTaskBean task = new SecuredTaskBean(taskId, sc);

        TaskFilter taskList = new TaskFilter(task);
        // Subtasks are included only when the filter holds a "subtask" value.
        boolean notwithsub = fvalue.get("subtask") == null;
        ArrayList<SecuredTaskBean> list = taskList.getTaskList(fvalue, true, notwithsub, fvalue.getSortOrder());

        TrendChart matrix = new TrendChart(task, list, "");
        String result = "";
        try {
            // Any type other than CSV, case ignored, gets the XML table.
            if ("CSV".equalsIgnoreCase(type)) {
                result = matrix.getTableCVS(periodTrend, delimiter);
            } else {
                result = matrix.getTableXML(periodTrend);
            }
            // Encoding and decoding again swaps characters the charset cannot map for its
            // replacement.
            byte[] bytes = result.getBytes(encoding);
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when the encoding name is unsupported.
        return null;
    }

    /* (non-Javadoc)
     * @see com.vallalio.app.adapter.HandMadeReport#generateImpl(com.vallalio.app.session.SessionContext, java.lang.String, java.lang.String, com.vallalio.app.filter.TaskFValue, java.lang.String, java.lang.String)
     */
    @Override
    public String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue fvalue, String encoding, String linkXsl) throws GranException {
        // The XSL link is ignored.
        return generateImpl(sc, taskId, filterId, fvalue, encoding);
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Trend Export Adapter";
    }
}
