package com.vallalio.app.report.birt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.app.report.birt.detailed.DetailedBuilder;
import com.vallalio.app.report.birt.detailed.DetailedReport;
import com.vallalio.app.report.birt.detailed.GroupDetails;
import com.vallalio.app.report.birt.distribution.DRUtils;
import com.vallalio.app.report.birt.gantt.GanttDao;
import com.vallalio.app.report.birt.gantt.GanttData;
import com.vallalio.app.report.birt.list.ListReport;
import com.vallalio.app.report.handmade.HandMadeReportTest;
import com.vallalio.app.session.SessionContext;
import com.vallalio.example.ReportsExample;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.sman.Database;
import com.vallalio.sman.properties.TSProperties;
import com.vallalio.view.TaskView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The report builders on the saved reports of the example database: r1 list, r2 detailed, r3
 * distribution (budget summed by status and by handler), r4 Gantt (width 300), each of task #1's
 * subtasks #2 Design, #3 Pages and #4 Start page.
 */
public class ReportBuildersTest {
    static int databases;
    SessionContext sc;
    HttpServletRequest request;

    @BeforeEach
    void setUp() throws Exception {
        sc = HandMadeReportTest.tasks("birt" + databases++);
    }

    @AfterAll
    static void tearDown() {
        TSProperties.reload();
    }

    static void sql(String sql, String... values) throws Exception {
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    IBuildReport built(String reportId, String format, Map<String, String> requestParameters) throws Exception {
        request = ReportsExample.servlet(HttpServletRequest.class, requestParameters);
        IBuildReport builder = ReportsExample.builder(ReportsExample.parameters(new SecuredReportBean(reportId, sc), sc, format, request));
        builder.init();
        return builder;
    }

    @Test
    void listBuilderTurnsTheOpenedTemplateToLandscapeForPdf() throws Exception {
        Platform.startup(new EngineConfig());
        IReportEngine engine = ((IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY)).createReportEngine(new EngineConfig());
        request = ReportsExample.servlet(HttpServletRequest.class, new HashMap<String, String>());
        IBuildReport.Parameters parameters = ReportsExample.parameters(new SecuredReportBean("r1", sc), sc, "PDF", request);
        IBuildReport builder = ReportsExample.builder(parameters);
        parameters.setDesign(engine.openReportDesign(builder.getTemplate(), builder.getClass().getResourceAsStream(builder.getTemplate())));
        builder.init();
        assertEquals("landscape", ((ReportDesignHandle) parameters.getDesign().getDesignHandle()).findMasterPage("reportList").getOrientation());
        engine.destroy();
        StringBuilder rows = new StringBuilder();
        for (TaskView row : ((ListReport) builder.getReport()).getTaskViews())
            rows.append(row.getName()).append(';');
        assertEquals("Design [#2];Pages [#3];Start page [#4];", rows.toString());
        Map<String, String> params = builder.getReportParams();
        assertEquals(Arrays.asList("All tasks", "3", "Web site [#1]"), Arrays.asList(params.get("topTitle"), params.get("taskCount"), params.get("task_val")));
    }

    @Test
    void detailedBuilderGathersSectionsMessagesDescriptionAndImages() throws Exception {
        sql("update gr_task set task_description=? where task_id=?", "'''Logo''' {{{pre}}} as in #3 <img src=\"data:image/png;base64,AAEC\">", "t2");
        List<GroupDetails> tasks = ((DetailedReport) built("r2", "html", new HashMap<String, String>()).getReport()).getGroupDetails();
        assertEquals(3, tasks.size());
        GroupDetails design = tasks.get(0);
        assertEquals("<a href=\"/vallalio/task/2/\">Design [#2]</a>", design.getTaskName());
        assertEquals("Bob Baker", design.getLeftData().get("Handler"));
        assertEquals("10", design.getRightData().get("Budget"));
        assertEquals("3", design.getOtherData().get("Points"));
        assertEquals("<b>Logo</b> <p>p</p> as in <a href=\"/vallalio/task/3/\">#3</a>", design.getDesc().substring(0, design.getDesc().indexOf(" <img")));
        assertTrue(Arrays.equals(new byte[]{0, 1, 2}, design.getImages().get(0)));
        assertEquals(3, design.getSize());
        assertEquals(2, design.getMsgs().size());
        assertEquals("{Description=Final}", design.getMsgs().get(1).getData().toString());
        // no custom field value and no description
        assertEquals(1, tasks.get(2).getSize());
    }

    @Test
    void detailedBuilderWithoutAReportCoversTheOneTask() throws Exception {
        IBuildReport.Parameters parameters = new IBuildReport.Parameters();
        parameters.setSc(sc);
        parameters.setTaskId("t4");
        parameters.setReportType("pdf");
        parameters.setHandlerClass(DetailedBuilder.class.getName());
        IBuildReport builder = ReportsExample.builder(parameters);
        builder.init();
        DetailedReport report = (DetailedReport) builder.getReport();
        assertTrue(report.isOneTask());
        assertEquals("Start page [#4]", report.getGroupDetails().get(0).getTaskName());
        Map<String, String> params = builder.getReportParams();
        assertEquals(Arrays.asList("Detailed report", "This task only", "1"), Arrays.asList(params.get("topTitle"), params.get("filter_val"), params.get("taskCount")));
    }

    @Test
    void auditTrailMessagesFollowTheUsersPreference() throws Exception {
        sql("update gr_user set user_preferences=? where user_id=?", "viewAuditTrail=true", "u1");
        GroupDetails design = ((DetailedReport) built("r2", "html", new HashMap<String, String>()).getReport()).getGroupDetails().get(0);
        assertEquals(3, design.getMsgs().size());
        assertTrue(design.getMsgs().get(2).getName().startsWith("<b>Edit</b> "));
    }

    @SuppressWarnings("unchecked")
    static String rows(Object list) {
        StringBuilder s = new StringBuilder();
        for (String[] row : (List<String[]>) list)
            s.append(String.join("=", row)).append(';');
        return s.toString();
    }

    @Test
    void distributionBuilderAggregatesTheValueByBothFields() throws Exception {
        sql("update gr_task set task_budget=? where task_id=?", "1234.5", "t4");
        built("r3", "html", new HashMap<String, String>());
        assertEquals("Closed (Tasks)=1234.5;Open (Tasks)=30;", rows(request.getAttribute("fieldsList1")));
        assertEquals("Bob Baker=1244.5;None=20;", rows(request.getAttribute("fieldsList2")));
        assertEquals("Closed (Tasks)=98%;Open (Tasks)=2%;", rows(request.getAttribute("chart1Legend")));
        assertEquals("1,234.5", ((Map<?, ?>) request.getAttribute("formatedOutput")).get("1234.5"));
        assertEquals(true, request.getAttribute("timeData"));
    }

    @Test
    void ganttBuilderGivesTheRowsAndTheReportsWidth() throws Exception {
        GanttDao gantt = (GanttDao) built("r4", "html", new HashMap<String, String>()).getReport();
        assertEquals(300, gantt.correctWidth());
        assertEquals("Plan", gantt.getTypeReport());
        List<GanttData> rows = new GanttDao().getGanttData();
        assertEquals(4, rows.size());
        assertEquals("Design [#2]", rows.get(1).getName());
        assertEquals(null, rows.get(0).getDeadline());
    }

    @Test
    void ganttCutsLongNamesAndDefaultsTheWidthTo200() throws Exception {
        sql("update gr_task set task_name=? where task_id=?", "A name of forty characters, give or take", "t2");
        sql("update gr_report set report_params=? where report_id=?", "periodGantt=wide", "r4");
        GanttDao gantt = (GanttDao) built("r4", "html", new HashMap<String, String>()).getReport();
        assertEquals(200, gantt.correctWidth());
        assertEquals("A name of forty characters, gi... [#2]", new GanttDao().getGanttData().get(1).getName());
    }

    @Test
    void templateSwitches() throws Exception {
        sql("update gr_report set report_params=? where report_id=?", "xfield=status", "r1");
        assertEquals("group.rptdesign", built("r1", "html", new HashMap<String, String>()).getTemplate());
        sql("update gr_report set report_params=? where report_id=?", "xfield=null", "r1");
        assertEquals("list.rptdesign", built("r1", "html", new HashMap<String, String>()).getTemplate());
        Map<String, String> hide = new HashMap<String, String>();
        hide.put("hide_handlers", "true");
        assertEquals("distribution_hide_handlers.rptdesign", built("r3", "html", hide).getTemplate());
        hide.put("hide_handlers", "TRUE");
        assertEquals("distribution.rptdesign", built("r3", "html", hide).getTemplate());
    }

    @Test
    void fieldValuesAndSortKeys() throws Exception {
        DRUtils utils = DRUtils.getInstance();
        assertEquals("_task_category", utils.getSortString("category"));
        assertEquals("_huser_status", utils.getSortString("handler_status"));
        assertEquals("_UDF_SORT42", utils.getSortString("_udf_42"));
        assertEquals("number", utils.getSortString("number"));
        SecuredTaskBean design = new SecuredTaskBean("t2", sc);
        SecuredTaskBean pages = new SecuredTaskBean("t3", sc);
        assertEquals("Open (Tasks)", utils.getField("status", design, false, "/c", "html"));
        assertEquals("None", utils.getField("priority", design, false, "/c", "html"));
        assertEquals("Developers", utils.getField("handler_status", design, false, "/c", "html"));
        assertNull(utils.getField("handler", pages, false, "/c", "html"));
        assertEquals("5", utils.getField("_udf_f1", pages, false, "/c", "html"));
        assertEquals("None", utils.getField("_udf_f2", pages, false, "/c", "html"));
        assertEquals("Web site [#1] / Pages [#3]", utils.getField("task", pages, true, "/c", "pdf"));
        assertEquals("<a href=\"/c/task/3/\">Pages [#3]</a>", utils.getField("task", pages, false, "/c", "html"));
        sql("update gr_task set task_category_id=null where task_id=?", "t3");
        assertEquals("None", utils.getField("category", new SecuredTaskBean("t3", sc), false, "/c", "html"));
        assertEquals("None", utils.getField("unknown", pages, false, "/c", "html"));
    }
}
