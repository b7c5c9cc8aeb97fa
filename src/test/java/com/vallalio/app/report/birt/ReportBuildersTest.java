/*
 * Each test builds a fresh example database, then edits rows with sql() to shape the case under
 * test. It then asks ReportsExample for a saved report's builder, and either inits it to inspect
 * the report objects or renders its template into the temporary folder and reads the output.
 * html() flattens the rendered page to single-spaced text so that whole rows can be matched in one
 * string. One BIRT engine is started for the whole class and shut down at the end, together with
 * the cached settings.
 */
package com.vallalio.app.report.birt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.app.report.birt.detailed.DetailedBuilder;
import com.vallalio.app.report.birt.detailed.DetailedReport;
import com.vallalio.app.report.birt.detailed.GroupDetails;
import com.vallalio.app.report.birt.distribution.DRUtils;
import com.vallalio.app.report.birt.gantt.GanttDao;
import com.vallalio.app.report.handmade.HandMadeReportTest;
import com.vallalio.app.session.SessionContext;
import com.vallalio.example.ReportsExample;
import com.vallalio.secured.SecuredReportBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.sman.Database;
import com.vallalio.sman.properties.TSProperties;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report builders on the saved reports of the example database: r1 list, r2 detailed, r3
 * distribution (budget summed by status and by handler), r4 Gantt (width 300), each of task #1's
 * subtasks #2 Design, #3 Pages and #4 Start page; their templates rendered as ReportsExample
 * renders them.
 */
public class ReportBuildersTest {
    /**
     * Grows by one per test, so each test's database gets its own name: birt0, birt1 and so on.
     */
    static int databases;
    /**
     * Started once in startEngine and shared by every test, since rendering needs it and starting
     * it is shared state for the platform.
     */
    static IReportEngine engine;
    SessionContext sc;
    HttpServletRequest request;
    IBuildReport.Parameters parameters;
    IBuildReport builder;
    @TempDir
    File folder;

    @BeforeAll
    static void startEngine() throws Exception {
        engine = ReportsExample.engine();
    }

    @BeforeEach
    void setUp() throws Exception {
        // Each test starts from its own copy of the example tasks, so the rows changed by sql() in
        // one test never reach another.
        sc = HandMadeReportTest.tasks("birt" + databases++);
    }

    @AfterAll
    static void tearDown() {
        engine.destroy();
        Platform.shutdown();
        // Drops the settings read during the tests, so the next getInstance() reads the files
        // again.
        TSProperties.reload();
    }

    static void sql(String sql, String... values) throws Exception {
        // Binds each value as a string to the placeholder of the same position, counting from 1,
        // and runs the statement as an update.
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    /**
     * The builder of the saved report, with its parameters set as ReportsExample sets them.
     */
    IBuildReport prepared(String reportId, String format, Map<String, String> requestParameters) throws Exception {
        // Sets the request, parameters and builder fields in this order, because later asserts
        // read request attributes and the design from the same fields.
        request = ReportsExample.servlet(HttpServletRequest.class, requestParameters);
        parameters = ReportsExample.parameters(new SecuredReportBean(reportId, sc), sc, format, request);
        builder = ReportsExample.builder(parameters);
        return builder;
    }

    IBuildReport built(String reportId, String format, Map<String, String> requestParameters) throws Exception {
        // init() builds the report data without rendering it, for the tests that inspect
        // getReport(), getTemplate() or getReportParams().
        prepared(reportId, format, requestParameters).init();
        return builder;
    }

    /**
     * The report rendered into a file by its builder's template.
     */
    File rendered(String reportId, String format, Map<String, String> requestParameters) throws Exception {
        // The output file takes the report id and format as its name, e.g. r4.html, which the
        // Gantt test reads back directly.
        return ReportsExample.render(engine, prepared(reportId, format, requestParameters), parameters, new File(folder, reportId + "." + format));
    }

    /**
     * The rendered HTML report as its template wrote it, tags included.
     */
    String markup(String reportId, Map<String, String> requestParameters) throws Exception {
        return new String(Files.readAllBytes(rendered(reportId, "html", requestParameters).toPath()), "UTF-8");
    }

    /**
     * The text of the rendered HTML report, its tags and styles taken out.
     */
    String html(String reportId, Map<String, String> requestParameters) throws Exception {
        String html = markup(reportId, requestParameters);
        // Style blocks go first, because the tag pattern alone would leave their CSS text behind;
        // non-breaking space entities and runs of whitespace then become single spaces.
        return html.replaceAll("(?s)<style.*?</style>", " ").replaceAll("<[^>]+>", " ").replace("&#xa0;", " ").replaceAll("\\s+", " ");
    }

    @Test
    void listTemplatesShowTheTasksGroupedByXfield() throws Exception {
        String list = html("r1", new HashMap<String, String>());
        assertTrue(list.contains("All tasks List report: Web site [#1], Subtasks of every level: 3"), list);
        assertTrue(list.contains("Design [#2] Task Open Ann Archer Bob Baker 2024-03-04 10:00 2024-03-08 16:00 2024-03-29 12:00 Pages [#3] Task Open Bob Baker 2024-03-11 09:00 2024-03-20 12:00 Start page [#4] Task Closed"), list);
        // Storing xfield=handler in the saved report switches the list to grouping by handler.
        sql("update gr_report set report_params=? where report_id=?", "xfield=handler", "r1");
        String grouped = html("r1", new HashMap<String, String>());
        // Pages, which has no handler, comes first, ahead of the Bob Baker group header and its
        // rows.
        assertTrue(grouped.contains("Deadline Pages [#3] Task Open Bob Baker 2024-03-11 09:00 2024-03-20 12:00 Bob Baker Design [#2] Task Open Ann Archer Bob Baker 2024-03-04 10:00 2024-03-08 16:00 2024-03-29 12:00 Start page [#4]"), grouped);
    }

    @Test
    void listBuilderTurnsTheTemplateToLandscapeForPdf() throws Exception {
        assertTrue(rendered("r1", "PDF", new HashMap<String, String>()).length() > 0);
        // The PDF builder turns the reportList master page of the design it was given to
        // landscape, so the design handle can be read after rendering.
        assertEquals("landscape", ((ReportDesignHandle) parameters.getDesign().getDesignHandle()).findMasterPage("reportList").getOrientation());
    }

    @Test
    void detailedTemplateShowsSectionsDescriptionAndMessages() throws Exception {
        // The description mixes bold, a preformatted block, a task reference and an embedded
        // image, so one task covers every conversion the detailed report makes.
        sql("update gr_task set task_description=? where task_id=?", "'''Logo''' {{{pre}}} as in #3 <img src=\"data:image/png;base64,AAEC\">", "t2");
        sql("update gr_message set message_description=? where message_id=?", "Draft, <pre>prepared</pre>", "g1");
        String html = html("r2", new HashMap<String, String>());
        assertTrue(html.contains("Design [#2] State tracking Category Task State Open Resolution Priority Submitter Ann Archer Handler Bob Baker Time tracking Submit date 2024-03-04 10:00 Update date 2024-03-08 16:00 Close date Deadline 2024-03-29 12:00 Budget 10 Actual budget 5 Custom fields Points 3 Description Logo pre as in #3"), html);
        assertTrue(html.contains("Comment Ann Archer for - 2024-03-05 12:00 Description Draft, prepared Comment Bob Baker for - 2024-03-07 12:00 Description Final Pages [#3]"), html);
        List<GroupDetails> tasks = ((DetailedReport) builder.getReport()).getGroupDetails();
        GroupDetails design = tasks.get(0);
        // Only the part before the image is compared: the #3 reference becomes a link under the
        // example's context path /vallalio.
        assertEquals("<b>Logo</b> <p>pre</p> as in <a href=\"/vallalio/task/3/\">#3</a>", design.getDesc().substring(0, design.getDesc().indexOf(" <img")));
        // The data URI image comes back as raw bytes in getImages(), apart from the description
        // text.
        assertTrue(Arrays.equals(new byte[]{0, 1, 2}, design.getImages().get(0)));
        assertEquals(3, design.getSize());
        // no custom field value and no description
        assertEquals(1, tasks.get(2).getSize());
    }

    @Test
    void detailedBuilderWithoutAReportCoversTheOneTask() throws Exception {
        // Built by hand without a report id, so the detailed builder must fall back to covering
        // only task t4.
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
        // Title, filter text and task count describe a one-task report rather than a saved filter.
        assertEquals(Arrays.asList("Detailed report", "This task only", "1"), Arrays.asList(params.get("topTitle"), params.get("filter_val"), params.get("taskCount")));
    }

    @Test
    void auditTrailMessagesFollowTheUsersPreference() throws Exception {
        // With this preference set for u1, the detailed report also lists the audit trail among
        // each task's messages.
        sql("update gr_user set user_preferences=? where user_id=?", "viewAuditTrail=true", "u1");
        GroupDetails design = ((DetailedReport) built("r2", "html", new HashMap<String, String>()).getReport()).getGroupDetails().get(0);
        // Design's two comments are followed by one audit entry, whose name starts with the bold
        // action.
        assertEquals(3, design.getMsgs().size());
        assertTrue(design.getMsgs().get(2).getName().startsWith("<b>Edit</b> "));
    }

    @Test
    void distributionTemplatesShowEachGroupsValueAndShare() throws Exception {
        sql("update gr_task set task_budget=? where task_id=?", "1234.5", "t4");
        String html = html("r3", new HashMap<String, String>());
        // Budgets: Design 10 and Pages 20 are Open (30), Start page is Closed (1,234.5), 1,264.5
        // in all. Shares round 1,234.5/1,264.5 = 97.6% to 98% and 30/1,264.5 = 2.4% to 2%. By
        // handler, Bob Baker has Design and Start page (1,244.5) and Pages has none (20).
        assertTrue(html.contains("State Sum: Budget Closed (Tasks) 1,234.5 98% Open (Tasks) 30 2% Total 1,264.5 Handler Sum: Budget Bob Baker 1,244.5 98% None 20 2% Total 1,264.5 Powered by VallaLio"), html);
        // Rendering a distribution report marks the request with timeData = true.
        assertEquals(true, request.getAttribute("timeData"));
        Map<String, String> hide = new HashMap<String, String>();
        hide.put("hide_handlers", "true");
        // The hide_handlers request parameter leaves out the whole handler section, while the
        // status totals stay.
        String hidden = html("r3", hide);
        assertTrue(hidden.contains("Total 1,264.5 Powered by VallaLio"), hidden);
        assertFalse(hidden.contains("Bob Baker"), hidden);
        // With yfield=task, the rows are single tasks, each shown as a link to its page.
        sql("update gr_report set report_params=? where report_id=?", "xfield=status\nyfield=task\nvalue=budget\nfunction=sum", "r3");
        String links = markup("r3", new HashMap<String, String>());
        assertTrue(links.matches("(?s).*<a href=\"[^\"]*/task/4/\">Start page \\[#4\\]</a>.*"), links);
        // The link is written into the page as markup, not escaped into visible text.
        assertFalse(links.contains("&lt;a"), links);
    }

    @Test
    void ganttTemplateShowsTheRowsAtTheReportsWidth() throws Exception {
        String html = html("r4", new HashMap<String, String>());
        assertTrue(html.contains("Plan Gantt chart: Web site [#1], Subtasks of every level: 3 Task Submit date Update date Deadline Web site [#1] 2024-03-04 09:00 2024-03-22 17:00 Design [#2] 2024-03-04 10:00 2024-03-08 16:00 2024-03-29 12:00 Pages [#3]"), html);
        // The width of 300 stored in r4's parameters reaches the rendered page as a CSS width.
        assertTrue(new String(Files.readAllBytes(new File(folder, "r4.html").toPath()), "UTF-8").contains("width: 300px"));
    }

    @Test
    void ganttCutsLongNamesAndDefaultsTheWidthTo200() throws Exception {
        sql("update gr_task set task_name=? where task_id=?", "A name of forty characters, give or take", "t2");
        // A period that is not a number leaves the Gantt width at its default of 200.
        sql("update gr_report set report_params=? where report_id=?", "periodGantt=wide", "r4");
        GanttDao gantt = (GanttDao) built("r4", "html", new HashMap<String, String>()).getReport();
        // correctWidth() is read from the report object built for this report.
        assertEquals(200, gantt.correctWidth());
        // A fresh GanttDao sees the rows just built, and the name is cut to its first 30
        // characters plus "..." before the number; index 1 is Design, after Web site at index 0.
        assertEquals("A name of forty characters, gi... [#2]", new GanttDao().getGanttData().get(1).getName());
        // a second Gantt report leaves the first one's width
        sql("update gr_report set report_params=? where report_id=?", "periodGantt=300", "r4");
        assertEquals(300, ((GanttDao) built("r4", "html", new HashMap<String, String>()).getReport()).correctWidth());
        assertEquals(200, gantt.correctWidth());
    }

    @Test
    void templateSwitches() throws Exception {
        sql("update gr_report set report_params=? where report_id=?", "xfield=status", "r1");
        // Any xfield picks the group template; the text "null" in the next case counts as no
        // grouping.
        assertEquals("group.rptdesign", built("r1", "html", new HashMap<String, String>()).getTemplate());
        sql("update gr_report set report_params=? where report_id=?", "xfield=null", "r1");
        assertEquals("list.rptdesign", built("r1", "html", new HashMap<String, String>()).getTemplate());
        Map<String, String> hide = new HashMap<String, String>();
        hide.put("hide_handlers", "true");
        assertEquals("distribution_hide_handlers.rptdesign", built("r3", "html", hide).getTemplate());
        // Only the exact lower-case "true" picks the hiding template; "TRUE" falls back to the
        // plain distribution template.
        hide.put("hide_handlers", "TRUE");
        assertEquals("distribution.rptdesign", built("r3", "html", hide).getTemplate());
    }

    @Test
    void fieldValuesAndSortKeys() throws Exception {
        DRUtils utils = DRUtils.getInstance();
        assertEquals("_task_category", utils.getSortString("category"));
        assertEquals("_huser_status", utils.getSortString("handler_status"));
        // Custom fields map to an upper-case sort key ending in the field's id.
        assertEquals("_UDF_SORT42", utils.getSortString("_udf_42"));
        assertEquals("number", utils.getSortString("number"));
        SecuredTaskBean design = new SecuredTaskBean("t2", sc);
        SecuredTaskBean pages = new SecuredTaskBean("t3", sc);
        assertEquals("Open (Tasks)", utils.getField("status", design, false, "/c", "html"));
        assertEquals("None", utils.getField("priority", design, false, "/c", "html"));
        assertEquals("Developers", utils.getField("handler_status", design, false, "/c", "html"));
        // A missing handler gives null, whereas a missing priority, category or custom field value
        // and an unknown field name give "None".
        assertNull(utils.getField("handler", pages, false, "/c", "html"));
        assertEquals("5", utils.getField("_udf_f1", pages, false, "/c", "html"));
        assertEquals("None", utils.getField("_udf_f2", pages, false, "/c", "html"));
        // With the flag set and pdf output the task is its plain path from the top task down; with
        // html it is a link under the given context path /c.
        assertEquals("Web site [#1] / Pages [#3]", utils.getField("task", pages, true, "/c", "pdf"));
        assertEquals("<a href=\"/c/task/3/\">Pages [#3]</a>", utils.getField("task", pages, false, "/c", "html"));
        sql("update gr_task set task_category_id=null where task_id=?", "t3");
        assertEquals("None", utils.getField("category", new SecuredTaskBean("t3", sc), false, "/c", "html"));
        assertEquals("None", utils.getField("unknown", pages, false, "/c", "html"));
    }
}
