/*
 * Prepares a distribution report. init builds the report from the request and the saved report
 * bean, then stores chart data, legends, formatted output and labels as request attributes for the
 * template to read. setParameters must come before init, and getTemplate reads the request to
 * choose the template.
 */
package com.vallalio.app.report.birt.distribution;

import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;
import com.vallalio.startup.I18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistributionBuilder implements IBuildReport, IBuildReport.IDistribution, IBuildReport.IDefault {
    private Report report;
    private Parameters parameters;

    public void init() throws GranException {
        boolean workloadProject = false;

        // workloadProject stays false when there is no params map, or when its entry is missing or
        // not "true".
        if (parameters.getSrb().getParamsHashMap() != null && parameters.getSrb().getParamsHashMap().size() != 0)
            workloadProject = Boolean.parseBoolean(parameters.getSrb().getParamsHashMap().get("workloadProject"));

        String path = parameters.getRequest().getScheme() + "://" + parameters.getRequest().getServerName() + ":" + parameters.getRequest().getServerPort() + parameters.getRequest().getContextPath();
        DistributionReport dr = new DistributionReport(path, parameters.getSc(), parameters.getSrb(), parameters.getFv(), parameters.getTaskId(), parameters.getReportType());
        dr.setWorkloadProject(workloadProject);

        HashMap<String, String> reportParams = dr.getReportParameters();
        // At least two field lists are expected, one per chart. The formatted outputs of both are
        // merged into one map, and a key present in both keeps the second list's value.
        List<List<String[]>> fieldsList = dr.getFieldsList();
        HashMap<String, String> formatedOutput = dr.getFormatedOutput(fieldsList.get(0));
        formatedOutput.putAll(dr.getFormatedOutput(fieldsList.get(1)));

        // Each chart's legend is built from a fresh copy of its field list, and the copy is
        // cleared between uses.
        List<String[]> tempList = new ArrayList<String[]>();
        tempList.addAll(fieldsList.get(0));
        List<String[]> chart1Legend = dr.getNameLegenda(tempList);
        tempList.clear();
        tempList.addAll(fieldsList.get(1));
        List<String[]> chart2Legend = dr.getNameLegenda(tempList);

        parameters.getRequest().setAttribute("fieldsList1", fieldsList.get(0));
        parameters.getRequest().setAttribute("fieldsList2", fieldsList.get(1));
        parameters.getRequest().setAttribute("chart1Legend", chart1Legend);
        parameters.getRequest().setAttribute("chart2Legend", chart2Legend);
        parameters.getRequest().setAttribute("formatedOutput", formatedOutput);
        // timeData is true only when the chosen value is budget or abudget, and the report
        // parameters must contain a value entry.
        parameters.getRequest().setAttribute("timeData", reportParams.get("value").equals("budget") || reportParams.get("value").equals("abudget"));
        parameters.getRequest().setAttribute("total", I18n.getString(parameters.getSc().getLocale(), "TOTAL_REPORT"));

        report = dr;
    }

    public Report getReport() {
        return report;
    }

    public String getTemplate() {
        String reportName = "distribution.rptdesign";

        // Only a hide_handlers request parameter equal to "true" picks the template without
        // handlers.
        boolean hide_handlers = parameters.getRequest().getParameter("hide_handlers") != null && (parameters.getRequest().getParameter("hide_handlers").equals("true"));
        if (hide_handlers)
            reportName = "distribution_hide_handlers.rptdesign";

        return reportName;
    }

    public HashMap<String, String> getReportParams() throws GranException {
        return report.initReportParameters(parameters);
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

}
