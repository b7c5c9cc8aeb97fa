/*
 * Tests the hand-made exports of the example task tree: the MS Project XML from MPXHandMadeReport,
 * the trend table from TrendHandMadeReport and TrendChart, and the subtask listing from
 * TaskFilter. setUp builds one in-memory database and one session through tasks, and every test
 * here reads through them; SecuredTaskBeanTest calls tasks with its own database name. mpx parses
 * the exported XML and indexes each Task element by its Name text, so assertions can pick tasks
 * out directly. tearDown reloads the settings after all tests so the connection URL set by tasks
 * is not left in place.
 */
package com.vallalio.app.report.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.app.adapter.macros.TrendChart;
import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.filter.list.TaskFilter;
import com.vallalio.app.session.SessionContext;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.sman.Database;
import com.vallalio.sman.properties.TSProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The MS Project and trend exports of the example database's task tree: #1 Web site with #2
 * Design (budget 10, spent 5, hours 3 by Ann and 5 by Bob) and #3 Pages (budget 20, spent 30),
 * whose #4 Start page is closed.
 */
public class HandMadeReportTest {
    /**
     * Shared by every test in this class, so a test may add tasks but must not change those that
     * other tests assert on.
     */
    static SessionContext sc;

    /**
     * Points the settings at a new in-memory database holding the example tasks; a session of Ann.
     */
    public static SessionContext tasks(String name) throws Exception {
        // The name becomes part of the HSQLDB memory URL, so each distinct name gets its own
        // database inside the JVM.
        TSProperties.getInstance().setDatabaseProperty("hibernate.connection.url", "jdbc:hsqldb:mem:" + name);
        // createDatabase is expected to return 0 on success; the example file supplies the tasks
        // t1 to t4 that the tests read.
        assertEquals(0, new Database().createDatabase("hsql", new File("etc/resources/example/tasks.xml"), null, "UTF-8"));
        // The session belongs to user u1; a test that needs another user's view builds its own
        // SessionContext, as SecuredTaskBeanTest does with u2.
        return new SessionContext("u1");
    }

    @BeforeAll
    static void setUp() throws Exception {
        sc = tasks("handmade");
    }

    @AfterAll
    static void tearDown() {
        TSProperties.reload();
    }

    /**
     * The exported tasks as name to its element.
     */
    static Map<String, Element> mpx(String taskId) throws Exception {
        // The task id is the export root, with a null third argument and an empty filter; the
        // string is encoded back as UTF-8 so the parser reads it in the charset it was produced
        // in.
        String xml = new MPXHandMadeReport().generateImpl(sc, taskId, null, new TaskFValue(), "UTF-8");
        NodeList tasks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Task");
        Map<String, Element> byName = new HashMap<String, Element>();
        for (int i = 0; i < tasks.getLength(); i++)
            assertEquals(null, byName.put(text((Element) tasks.item(i), "Name"), (Element) tasks.item(i)));
        // The empty key holds the element two levels above the first Task (the project around the
        // task list), whose text also covers resources and assignments; it needs at least one
        // Task, or item(0) is null.
        byName.put("", (Element) tasks.item(0).getParentNode().getParentNode());
        return byName;
    }

    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        // Reads the first matching descendant at any depth, and null when the tag is absent.
        return l.getLength() > 0 ? l.item(0).getTextContent() : null;
    }

    @Test
    void exportsTheTaskTreeWithResourcesAndCosts() throws Exception {
        Map<String, Element> tasks = mpx("t1");
        // The empty-key project entry is left out of the count; the five tasks are the four
        // example tasks plus a root at outline number 1, under which t1 hangs as 1.1.
        assertEquals(5, tasks.size() - 1);
        assertEquals("1.1", text(tasks.get("Web site"), "OutlineNumber"));
        assertEquals("1.1.1", text(tasks.get("Design"), "OutlineNumber"));
        assertEquals("1.1.2.1", text(tasks.get("Start page"), "OutlineNumber"));
        assertEquals("http://localhost:8888/VallaLio/task/2", text(tasks.get("Design"), "Hyperlink"));
        assertEquals("1000", text(tasks.get("Design"), "Cost"));
        assertEquals("100", text(tasks.get("Start page"), "PercentComplete"));
        String project = tasks.get("").getTextContent();
        assertTrue(project.contains("Ann Archer") && project.contains("Bob Baker") && project.contains("Developers"), project);
        // Work values use the ISO 8601 duration form PTnHnMnS, so three hours reads as PT3H0M0S.
        assertTrue(project.contains("PT3H0M0S") && project.contains("PT5H0M0S") && project.contains("PT6H0M0S"), project);
    }

    @Test
    void budgetRatioGivesTheCompletionCappedAt100() throws Exception {
        Map<String, Element> tasks = mpx("t1");
        // Design spent 5 of its budget 10, so 5 / 10 gives 50 percent.
        assertEquals("50", text(tasks.get("Design"), "PercentComplete"));
        assertEquals("PT2H30M0S", text(tasks.get("Design"), "ActualWork"));
        // Pages spent 30 of 20, a ratio of 150 percent, which the export caps at 100.
        assertEquals("100", text(tasks.get("Pages"), "PercentComplete"));
        assertEquals("PT45H0M0S", text(tasks.get("Pages"), "ActualWork"));
    }

    @Test
    void aSubtreeHangsUnderTheRootTask() throws Exception {
        // Exporting from t3 puts Pages directly under the root at 1.1, so outline numbers are
        // relative to the exported task; in the t1 export the same task sits one level deeper.
        Map<String, Element> tasks = mpx("t3");
        assertEquals("1.1", text(tasks.get("Pages"), "OutlineNumber"));
        assertEquals("1.1.1", text(tasks.get("Start page"), "OutlineNumber"));
    }

    @Test
    void aTaskWithoutHoursGetsTheDefaultResourceAndAFixedName() throws Exception {
        // The row is written straight through JDBC with only id, number and name, so t9 has no
        // parent and no hours; no other test looks for it.
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement("insert into gr_task (task_id, task_number, task_name) values (?, ?, ?)")) {
            ps.setString(1, "t9");
            ps.setString(2, "9");
            // A tab and a CRLF in the name; the export is expected to drop them, leaving PlanA as
            // the map key.
            ps.setString(3, "Plan\tA\r\n");
            ps.executeUpdate();
        }
        Map<String, Element> tasks = mpx("t9");
        assertTrue(tasks.containsKey("PlanA"), tasks.keySet().toString());
        // With no hours logged on the task, the project text is expected to list a resource named
        // Default resource.
        assertTrue(tasks.get("").getTextContent().contains("Default resource"));
    }

    @Test
    void trendExportsAsCsvAndXml() throws Exception {
        TaskFValue fv = new TaskFValue();
        // With subtask on, the trend counts the tasks below t1 as well.
        fv.set("subtask", "on");
        // The arguments are the period, the CSV separator and the output kind; only the kind
        // differs between this call and the XML one at 129.
        String csv = new TrendHandMadeReport("month", ",", "trend_csv").generateImpl(sc, "t1", null, fv, "UTF-8");
        // One month row, headed by the month's first day: three submitted, one closed and 3 − 1 =
        // 2 open, each line ending in CRLF.
        assertEquals("Period,Submitted,Closed,Open\r\n2024-03-01,3,1,2\r\n", csv);
        String xml = new TrendHandMadeReport("month", ",", "trend_XML").generateImpl(sc, "t1", null, fv, "UTF-8");
        assertTrue(xml.contains("<row><period>2024-03-01</period><submitted>3</submitted><closed>1</closed><open>2</open></row>"), xml);
    }

    @Test
    void trendPeriodsSplitTheTime() throws Exception {
        SecuredTaskBean task = new SecuredTaskBean("t1", sc);
        List<SecuredTaskBean> list = new ArrayList<SecuredTaskBean>();
        list.add(new SecuredTaskBean("t2", sc));
        list.add(new SecuredTaskBean("t4", sc));
        TrendChart chart = new TrendChart(task, list, "");
        // #2 submitted 2024-03-04, #4 submitted 2024-03-12 and closed 2024-03-19
        assertEquals(16 + 1, chart.getTableCVS("day", ";").split("\r\n").length);
        // The period name matches regardless of case; on the 19th nothing new is submitted, one
        // task closes and one stays open.
        assertTrue(chart.getTableCVS("DAY", ";").contains("2024-03-19;0;1;1\r\n"));
        // 2024-03-04 is a Monday, so the weeks starting on the 4th, 11th and 18th give three rows
        // plus the header.
        assertEquals(3 + 1, chart.getTableCVS("week", ";").split("\r\n").length);
        // A year row starts on January 1st: two submitted, one closed, 2 − 1 = 1 open.
        assertEquals("Period;Submitted;Closed;Open\r\n2024-01-01;2;1;1\r\n", chart.getTableCVS("year", ";"));
        // An unknown period name throws instead of falling back to a default period.
        assertThrows(IllegalArgumentException.class, () -> chart.getTableXML("fortnight"));
    }

    @Test
    void filterListsDirectSubtasksOrAllInTheSortOrder() throws Exception {
        TaskFilter filter = new TaskFilter(new SecuredTaskBean("t1", sc));
        // The third argument picks direct subtasks only (2 and 3); false adds the grandchild 4,
        // and a leading minus reverses the sort key.
        assertEquals("[2, 3]", numbers(filter.getTaskList(new TaskFValue(), true, true, List.of("number"))));
        assertEquals("[2, 3, 4]", numbers(filter.getTaskList(new TaskFValue(), true, false, List.of("number"))));
        assertEquals("[4, 3, 2]", numbers(filter.getTaskList(new TaskFValue(), true, false, List.of("-number"))));
        // Descending budget puts Pages (20) before Design (10).
        assertEquals("[3, 2]", numbers(filter.getTaskList(new TaskFValue(), true, true, List.of("-budget"))));
    }

    /**
     * Turns a task list into the toString of its task numbers, such as [2, 3], so order counts in
     * the comparison.
     */
    static String numbers(List<SecuredTaskBean> tasks) {
        List<String> numbers = new ArrayList<String>();
        for (SecuredTaskBean t : tasks)
            numbers.add(t.getNumber());
        return numbers.toString();
    }
}
