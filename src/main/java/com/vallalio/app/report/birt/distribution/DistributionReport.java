package com.vallalio.app.report.birt.distribution;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.Report;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUDFValueBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The distribution report: the tasks grouped by each of the report's two fields (xfield,
 * yfield), and per group the value (budget, abudget, msgcount, taskcount, subtaskcount or a
 * numeric custom field _udf_ID) of its tasks aggregated by the function (avg, max, min or sum).
 */
public class DistributionReport extends Report {
    private boolean workloadProject;

    public DistributionReport(String contextPath, SessionContext sc, SecuredReportBean report, TaskFValue fv, String taskId, String format) throws GranException {
        super(contextPath, sc, report, fv, taskId, format);
    }

    /**
     * When set, tasks grouped by the task field are named by their whole path.
     */
    public void setWorkloadProject(boolean workloadProject) {
        this.workloadProject = workloadProject;
    }

    /**
     * Two lists, one a field, of rows {group, aggregated value}, the groups in the order of their
     * names.
     */
    public List<List<String[]>> getFieldsList() throws GranException {
        Map<String, String> params = report.getParamsHashMap();
        List<List<String[]>> fieldsList = new ArrayList<List<String[]>>();
        for (String field : new String[]{params.get("xfield"), params.get("yfield")}) {
            Map<String, DoubleSummaryStatistics> groups = new TreeMap<String, DoubleSummaryStatistics>();
            for (SecuredTaskBean task : list) {
                String name = DRUtils.getInstance().getField(field, task, workloadProject, contextPath, format);
                DoubleSummaryStatistics group = groups.computeIfAbsent(name != null ? name : DRUtils.NONE, k -> new DoubleSummaryStatistics());
                Double value = getValue(task, params.get("value"));
                if (value != null)
                    group.accept(value);
            }
            List<String[]> rows = new ArrayList<String[]>();
            for (Map.Entry<String, DoubleSummaryStatistics> group : groups.entrySet())
                rows.add(new String[]{group.getKey(), number(aggregate(group.getValue(), params.get("function")))});
            fieldsList.add(rows);
        }
        return fieldsList;
    }

    /**
     * The value of the task; null when it has none (a budget or custom field not set).
     */
    private Double getValue(SecuredTaskBean task, String value) throws GranException {
        switch (value) {
            case "budget":
                return task.getBudgetAsString().isEmpty() ? null : Double.valueOf(task.getBudgetAsString());
            case "abudget":
                return task.getAbudgetToString().isEmpty() ? null : Double.valueOf(task.getAbudgetToString());
            case "msgcount":
                return (double) task.getMessages().size();
            case "taskcount":
                return 1d;
            case "subtaskcount":
                return (double) task.getChildren().size();
            default:
                for (SecuredUDFValueBean udf : task.getUDFValuesList()) {
                    if (value.equals("_udf_" + udf.getId()) && udf.getValue() instanceof Number)
                        return ((Number) udf.getValue()).doubleValue();
                }
                return null;
        }
    }

    /**
     * The aggregate of the group's values; 0 for a group without values.
     */
    private static double aggregate(DoubleSummaryStatistics values, String function) {
        if (values.getCount() == 0)
            return 0;
        if ("avg".equals(function))
            return values.getAverage();
        if ("max".equals(function))
            return values.getMax();
        if ("min".equals(function))
            return values.getMin();
        return values.getSum();
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Each row's value, as the key, to the value written for the user's locale, e.g. "1234.5" to
     * "1,234.5".
     */
    public HashMap<String, String> getFormatedOutput(List<String[]> rows) throws GranException {
        NumberFormat format = NumberFormat.getNumberInstance(sc.getLocale() != null ? Locale.forLanguageTag(sc.getLocale().replace('_', '-')) : Locale.getDefault());
        HashMap<String, String> output = new HashMap<String, String>();
        for (String[] row : rows)
            output.put(row[1], format.format(Double.valueOf(row[1])));
        return output;
    }

    /**
     * The legend of a chart: per group, largest value first, {group, its share of the total in
     * percent}, e.g. {"Open (Tasks)", "75%"}. The rows are sorted in place.
     */
    public List<String[]> getNameLegenda(List<String[]> rows) {
        rows.sort((a, b) -> Double.compare(Double.valueOf(b[1]), Double.valueOf(a[1])));
        double total = 0;
        for (String[] row : rows)
            total += Double.valueOf(row[1]);
        List<String[]> legend = new ArrayList<String[]>();
        for (String[] row : rows)
            legend.add(new String[]{row[0], (total != 0 ? Math.round(Double.valueOf(row[1]) * 100 / total) : 0) + "%"});
        return legend;
    }
}
