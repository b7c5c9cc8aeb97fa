/*
 * Builds the detailed report. setParameters must be called first, because init reads the
 * parameters to create a DetailedReport. getReportParams delegates to that report, so it needs
 * init to have run. The template name is fixed.
 */
package com.vallalio.app.report.birt.detailed;

import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;

import java.util.HashMap;

public class DetailedBuilder implements IBuildReport, IBuildReport.IDetailed, IBuildReport.IDefault {
    private Report report;
    private Parameters parameters;

    /**
     * With a saved report bean present, the report is built over the bean and the filter value;
     * without one, it covers only the single task named by the task id.
     */
    public void init() throws GranException {
        if(parameters.getSrb() != null) {
            report = new DetailedReport(parameters.getContext(), parameters.getSc(), parameters.getSrb(), parameters.getFv(), parameters.getTaskId(), parameters.getReportType());
        } else {
            report = new DetailedReport(parameters.getContext(), parameters.getSc(), parameters.getTaskId(), parameters.getReportType());
        }
    }

    public Report getReport() {
        return report;
    }

    public String getTemplate() {
        return "detailed.rptdesign";
    }

    public HashMap<String, String> getReportParams() throws GranException {
        return report.initReportParameters(parameters);
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

}
