/*
 * Defines what a BIRT report builder exposes: an init step, a Parameters holder handed in through
 * setParameters, the built Report, its template name and a map of string report parameters.
 * Parameters bundles session, request, engine, design and output options as plain fields with
 * getters and setters. Two of its getters fall back to their own defaults when no
 * SecuredReportBean is set.
 */
package com.vallalio.app.report.birt;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;

public interface IBuildReport {

    void init() throws GranException;

    void setParameters(Parameters p);

    Report getReport();

    String getTemplate();

    HashMap<String, String> getReportParams() throws GranException;

    /**
     * Mutable holder with no checks: every object field stays null and each boolean false until
     * its setter runs, and nothing here synchronizes access to the fields.
     */
    public static class Parameters {
        private String context;
        private SessionContext sc;
        private String taskId;
        private SecuredReportBean srb;
        private TaskFValue fv;
        /**
         * Kept apart from getRType, which never reads this field and takes its value from srb
         * instead.
         */
        private String  reportType;
        private IReportEngine reportEngine;
        private ServletContext sco;
        private IReportRunnable design;
        private HttpServletRequest request;
        private boolean oneTaskPDF;
        private String delimiter;
        private String charset;
        private String reportId;
        private boolean chart;
        /**
         * Read by getHandlerClass only when srb is null; once srb is set, a value stored here is
         * ignored.
         */
        private String handlerClass;

        /**
         * Asks srb for its handler class name whenever srb is set, so setSrb overrides
         * setHandlerClass whatever the call order; with neither set the result is null.
         */
        public String getHandlerClass() throws GranException {
            return srb != null ? srb.getNameOfHandlerClass() : handlerClass;
        }

        public void setHandlerClass(String handlerClass) {
            this.handlerClass = handlerClass;
        }

        public HttpServletRequest getRequest() {
            return request;
        }
    
        public void setRequest(HttpServletRequest request) {
            this.request = request;
        }
    
        public IReportRunnable getDesign() {
            return design;
        }
    
        public void setDesign(IReportRunnable design) {
            this.design = design;
        }
    
        public boolean isOneTaskPDF() {
            return oneTaskPDF;
        }
    
        public void setOneTaskPDF(boolean oneTaskPDF) {
            this.oneTaskPDF = oneTaskPDF;
        }
    
        public String getDelimiter() {
            return delimiter;
        }
    
        public void setDelimiter(String delimiter) {
            this.delimiter = delimiter;
        }    
        
        public boolean isChart() {
            return chart;
        }
    
        public void setChart(boolean chart) {
            this.chart = chart;
        }
        
        public String getReportId() {
            return reportId;
        }
    
        public void setReportId(String reportId) {
            this.reportId = reportId;
        }
    
        public String getCharset() {
            return charset;
        }
    
        public void setCharset(String charset) {
            this.charset = charset;
        }
    
        public void setContext(String context) {
            this.context = context;
        }
    
        public void setSc(SessionContext sc) {
            this.sc = sc;
        }
    
        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    
        public void setSrb(SecuredReportBean srb) {
            this.srb = srb;
        }
    
        public void setFv(TaskFValue fv) {
            this.fv = fv;
        }
    
        public void setReportType(String reportType) {
            this.reportType = reportType;
        }
    
        public String getContext() {
            return context;
        }
    
        public SessionContext getSc() {
            return sc;
        }
    
        public String getTaskId() {
            return taskId;
        }
    
        public SecuredReportBean getSrb() {
            return srb;
        }
    
        public TaskFValue getFv() {
            return fv;
        }
    
        public String getReportType() {
            return reportType;
        }
    
        public IReportEngine getReportEngine() {
            return reportEngine;
        }
    
        public void setReportEngine(IReportEngine reportEngine) {
            this.reportEngine = reportEngine;
        }

        public ServletContext getSco() {
            return sco;
        }

        public void setSco(ServletContext sco) {
            this.sco = sco;
        }

        /**
         * With srb set, its rtype is returned and the call may throw GranException; with srb null
         * the result is the fixed string "Detailed".
         */
        public String getRType() throws GranException {
            return srb != null ? srb.getRtype() : "Detailed";
        }
    }

    // Marker interfaces for the kinds of reports
    interface IList {}

    /**
     * Like its neighbours it declares no members, so implementing it adds no methods and only tags
     * the builder's type.
     */
    interface IDefault {}

    interface IStub {}

    interface IDistribution {}

    interface IDetailed {}

   interface IGantt {}

    interface IWorkloadPeriod {}
}
