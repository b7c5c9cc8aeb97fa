package com.vallalio.example;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.IBuildReport;
import com.vallalio.app.report.birt.MsgData;
import com.vallalio.app.report.birt.detailed.DetailedReport;
import com.vallalio.app.report.birt.detailed.GroupDetails;
import com.vallalio.app.report.birt.gantt.GanttDao;
import com.vallalio.app.report.birt.gantt.GanttData;
import com.vallalio.app.report.birt.list.ListReport;
import com.vallalio.app.session.SessionContext;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.sman.Database;
import com.vallalio.view.TaskView;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Runs the BIRT report builders as the web application does, for each saved report of the
 * database in the given format (html by default): sets the Parameters (the report, its owner's
 * session, its task and its subtasks of every level by number, a request and the servlet
 * context), runs init, getTemplate and getReportParams and prints what the report holds. For pdf
 * the BIRT engine opens the list report's template, whose page orientation is printed after init.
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

    public static void main(String[] args) throws Exception {
        String format = args.length > 0 ? args[0] : "html";
        EngineConfig config = new EngineConfig();
        config.setLogConfig(null, Level.WARNING);
        Platform.startup(config);
        IReportEngine engine = ((IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY)).createReportEngine(config);
        // Held open for the run, so that an embedded database stays open between the beans' own
        // connections.
        try (Connection open = Database.getConnection(); ResultSet reports = open.createStatement().executeQuery("select report_id, report_owner_id from gr_report order by report_id")) {
            while (reports.next()) {
                SessionContext sc = new SessionContext(reports.getString(2));
                SecuredReportBean srb = new SecuredReportBean(reports.getString(1), sc);
                HttpServletRequest request = servlet(HttpServletRequest.class, new HashMap<String, String>());
                IBuildReport.Parameters parameters = parameters(srb, sc, format, request);
                IBuildReport builder = builder(parameters);
                boolean design = builder instanceof IBuildReport.IList && "pdf".equalsIgnoreCase(format);
                if (design)
                    parameters.setDesign(engine.openReportDesign(builder.getTemplate(), builder.getClass().getResourceAsStream(builder.getTemplate())));
                builder.init();
                System.out.println("== " + srb.getName() + " (" + srb.getRtype() + "), template " + builder.getTemplate());
                System.out.println("parameters: " + new TreeMap<String, String>(builder.getReportParams()));
                if (design)
                    System.out.println("page: " + ((ReportDesignHandle) parameters.getDesign().getDesignHandle()).findMasterPage("reportList").getOrientation());
                print(builder, request);
            }
        } finally {
            engine.destroy();
            Platform.shutdown();
        }
    }

    /**
     * What the report holds, as its template reads it.
     */
    static void print(IBuildReport builder, HttpServletRequest request) throws Exception {
        if (builder.getReport() instanceof ListReport) {
            for (TaskView row : ((ListReport) builder.getReport()).getTaskViews())
                System.out.println(row.getName() + " | " + row.getStatus() + " | " + row.getHandler() + " | " + row.getDeadline());
        } else if (builder.getReport() instanceof DetailedReport) {
            for (GroupDetails task : ((DetailedReport) builder.getReport()).getGroupDetails()) {
                System.out.println(task.getTaskName());
                for (List<String> head : Arrays.asList(task.getLeftHead(), task.getRightHead(), task.getOtherHead()))
                    for (String key : head)
                        System.out.println("  " + key + ": " + (head == task.getLeftHead() ? task.getLeftData() : head == task.getRightHead() ? task.getRightData() : task.getOtherData()).get(key));
                System.out.println("  " + task.getNameDesc() + ": " + task.getDesc() + " (columns: " + task.getSize() + ")");
                for (MsgData msg : task.getMsgs())
                    System.out.println("  " + msg.getName() + " " + msg.getData());
            }
        } else if (builder.getReport() instanceof GanttDao) {
            System.out.println("width: " + ((GanttDao) builder.getReport()).correctWidth());
            // The template's data set reads the rows from a new GanttDao.
            for (GanttData row : new GanttDao().getGanttData())
                System.out.println(row.getName() + " | " + row.getSubmit() + " | " + row.getUpdate() + " | " + row.getDeadline());
        } else {
            for (String name : new String[]{"fieldsList1", "fieldsList2", "chart1Legend", "chart2Legend"}) {
                System.out.print(name + ":");
                for (String[] row : (List<String[]>) request.getAttribute(name))
                    System.out.print(" " + Arrays.toString(row));
                System.out.println();
            }
            System.out.println("formatedOutput: " + request.getAttribute("formatedOutput") + ", timeData: " + request.getAttribute("timeData") + ", total: " + request.getAttribute("total"));
        }
    }
}
