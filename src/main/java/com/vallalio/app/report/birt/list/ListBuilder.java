/*
 * Prepares the list report. init creates a ListReport from the stored parameters and, for pdf, doc
 * and xls output, turns the design's "reportList" master page to landscape. getTemplate picks a
 * grouped or flat template from the report bean's parameters. setParameters must run first, and
 * getReportParams needs init to have run.
 */
package com.vallalio.app.report.birt.list;

import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;

import java.util.HashMap;

import org.eclipse.birt.report.model.api.MasterPageHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class ListBuilder implements IBuildReport, IBuildReport.IList, IBuildReport.IDefault {
  private Report report;
  private IBuildReport.Parameters parameters;

  public void init() throws GranException {
    try {
      this.report = new ListReport(this.parameters.getContext(), this.parameters.getSc(), this.parameters.getSrb(), this.parameters.getFv(), this.parameters.getTaskId(), this.parameters.getReportType());
      String reportType = this.parameters.getReportType();
      // The match is case-insensitive, so "PDF" also switches; other formats keep the template's
      // orientation.
      if ("pdf".equalsIgnoreCase(reportType) || "doc".equalsIgnoreCase(reportType) || "xls".equalsIgnoreCase(reportType)) {
        ReportDesignHandle handle = (ReportDesignHandle) this.parameters.getDesign().getDesignHandle();
        MasterPageHandle masterPageHandle = handle.findMasterPage("reportList");
        masterPageHandle.setOrientation("Landscape");
      }

    } catch (Exception e) {
      // Any exception from building the report or changing the design is rethrown wrapped in
      // GranException.
      throw new GranException(e);
    }
  }

  public Report getReport() {
    return this.report;
  }

  public String getTemplate() {
    String reportName;
    // Uses the grouped template only when xfield is present and is not the literal text "null":
    // "status" gives group.rptdesign, while "null" or a missing key gives list.rptdesign.
    if (this.parameters.getSrb().getParamsHashMap() != null && this.parameters.getSrb().getParamsHashMap().get("xfield") != null && !"null".equals(this.parameters.getSrb().getParamsHashMap().get("xfield"))) {
      reportName = "group.rptdesign";
    } else {
      reportName = "list.rptdesign";
    }

    return reportName;
  }

  public HashMap<String, String> getReportParams() throws GranException {
    return this.report.initReportParameters(this.parameters);
  }

  public void setParameters(IBuildReport.Parameters parameters) {
    this.parameters = parameters;
  }
}
