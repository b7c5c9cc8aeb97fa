/*
 * Prepares a Gantt report. init builds a GanttDao from the request's base URL and the stored
 * parameters, copies the period option into its parameter map and fills its static titles, then
 * keeps it as the report. setParameters must run before init, and init must run before getReport
 * or getReportParams.
 */
package com.vallalio.app.report.birt.gantt;

import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;

import java.util.HashMap;

public class GanttBuilder implements IBuildReport, IBuildReport.IGantt, IBuildReport.IDefault {
  private Report report;
  private IBuildReport.Parameters parameters;

  public void init() throws GranException {
    String path = this.parameters.getRequest().getScheme() + "://" + this.parameters.getRequest().getServerName() + ":" + this.parameters.getRequest().getServerPort() + this.parameters.getRequest().getContextPath();
    GanttDao ganttReport = new GanttDao(path, this.parameters.getSc(), this.parameters.getSrb(), this.parameters.getFv(), this.parameters.getTaskId(), this.parameters.getReportType());
    HashMap<String, String> reportParams = ganttReport.getReportParameters();
    if (this.parameters.getSrb().getParamsHashMap() != null && this.parameters.getSrb().getParamsHashMap().size() != 0) {
      String periodGantt = this.parameters.getSrb().getParamsHashMap().get("periodGantt");
      // Stored under "perionGantt", the key setStaticParam parses. When periodGantt is missing
      // from a non-empty map, null is put here.
      reportParams.put("perionGantt", periodGantt);
    }

    // This fills the titles and period, which GanttDao's getters and correctWidth read.
    ganttReport.setStaticParam(reportParams);
    this.report = ganttReport;
  }

  public Report getReport() {
    return this.report;
  }

  public String getTemplate() {
    return "gantt.rptdesign";
  }

  public HashMap<String, String> getReportParams() throws GranException {
    return this.report.initReportParameters(this.parameters);
  }

  public void setParameters(IBuildReport.Parameters parameters) {
    this.parameters = parameters;
  }
}
