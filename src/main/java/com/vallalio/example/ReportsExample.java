package com.vallalio.example;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.sman.Database;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Renders each saved report of the database as the web application does, in the given format
 * (html by default, or pdf) into target/reports/, and prints each file's name: sets the
 * Parameters (the report, its owner's session, its task and its subtasks of every level by
 * number, a request with the parameters given as name=value, e.g. hide_handlers=true, and the
 * servlet context), opens the builder's template as the design, runs init and renders the design.
 */
public class ReportsExample {

    /**
     * A request or servlet context of http://localhost:8080/vallalio with these parameters, keeping
     * the attributes set on it; other methods answer null.
     */
    public static <T> T servlet(Class<T> type, Map<String, String> parameters) {
        Map<Object, Object> attributes = new HashMap<Object, Object>();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getScheme": return "http";
                case "getServerName": return "localhost";
                case "getServerPort": return 8080;
                case "getContextPath": return "/vallalio";
                case "getParameter": return parameters.get(args[0]);
                case "getAttribute": return attributes.get(args[0]);
                case "setAttribute": return attributes.put(args[0], args[1]);
                default: return null;
            }
        }));
    }

    /**
     * The parameters that the web application gives for a saved report: its owner's session, its
     * task and the task's subtasks of every level, by number.
     */
    public static IBuildReport.Parameters parameters(SecuredReportBean srb, SessionContext sc, String format, HttpServletRequest request) {
        IBuildReport.Parameters parameters = new IBuildReport.Parameters();
        parameters.setSrb(srb);
        parameters.setSc(sc);
        parameters.setContext(request.getContextPath());
        parameters.setTaskId(srb.getTaskId());
        TaskFValue fv = new TaskFValue("number");
        fv.set("subtask", "on");
        parameters.setFv(fv);
        parameters.setReportType(format);
        parameters.setRequest(request);
        parameters.setSco(servlet(ServletContext.class, new HashMap<String, String>()));
        return parameters;
    }

    /**
     * The builder of the report's type, with the parameters set.
     */
    public static IBuildReport builder(IBuildReport.Parameters parameters) throws Exception {
        IBuildReport builder = (IBuildReport) Class.forName(parameters.getHandlerClass()).getDeclaredConstructor().newInstance();
        builder.setParameters(parameters);
        return builder;
    }

    /**
     * The BIRT engine, started without OSGi.
     */
    public static IReportEngine engine() throws BirtException {
        EngineConfig config = new EngineConfig();
        config.setLogConfig(null, Level.WARNING);
        Platform.startup(config);
        return ((IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY)).createReportEngine(config);
    }

    /**
     * Opens the builder's template as the design, runs init, then renders the design into the
     * file with the builder's report parameters, its report in the app context under "report" and
     * the request under BIRT's viewer-request key; fails on any BIRT error.
     */
    public static File render(IReportEngine engine, IBuildReport builder, IBuildReport.Parameters parameters, File file) throws Exception {
        parameters.setDesign(engine.openReportDesign(builder.getTemplate(), builder.getClass().getResourceAsStream(builder.getTemplate())));
        builder.init();
        IRunAndRenderTask task = engine.createRunAndRenderTask(parameters.getDesign());
        try {
            task.setParameterValues(new HashMap<String, Object>(builder.getReportParams()));
            Map<String, Object> context = new HashMap<String, Object>();
            context.put("report", builder.getReport());
            context.put(EngineConstants.APPCONTEXT_BIRT_VIEWER_HTTPSERVET_REQUEST, parameters.getRequest());
            task.setAppContext(context);
            RenderOption options = "pdf".equalsIgnoreCase(parameters.getReportType()) ? new PDFRenderOption() : new HTMLRenderOption();
            options.setOutputFormat(parameters.getReportType());
            options.setOutputFileName(file.getPath());
            task.setRenderOption(options);
            task.run();
            if (!task.getErrors().isEmpty())
                throw new GranException(builder.getTemplate() + ": " + task.getErrors());
        } finally {
            task.close();
        }
        return file;
    }

    public static void main(String[] args) throws Exception {
        String format = args.length > 0 && !args[0].contains("=") ? args[0] : "html";
        Map<String, String> requestParameters = new HashMap<String, String>();
        for (String arg : args)
            if (arg.contains("="))
                requestParameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        File folder = new File("target/reports");
        folder.mkdirs();
        IReportEngine engine = engine();
        // Held open for the run, so that an embedded database stays open between the beans' own
        // connections.
        try (Connection open = Database.getConnection(); ResultSet reports = open.createStatement().executeQuery("select report_id, report_owner_id from gr_report order by report_id")) {
            while (reports.next()) {
                SessionContext sc = new SessionContext(reports.getString(2));
                SecuredReportBean srb = new SecuredReportBean(reports.getString(1), sc);
                IBuildReport.Parameters parameters = parameters(srb, sc, format, servlet(HttpServletRequest.class, requestParameters));
                System.out.println(render(engine, builder(parameters), parameters, new File(folder, srb.getId() + "." + format)));
            }
        } finally {
            engine.destroy();
            Platform.shutdown();
        }
    }
}
