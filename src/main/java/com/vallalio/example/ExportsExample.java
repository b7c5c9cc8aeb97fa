package com.vallalio.example;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.handmade.MPXHandMadeReport;
import com.vallalio.app.report.handmade.TrendHandMadeReport;
import com.vallalio.app.session.SessionContext;
import com.vallalio.sman.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Prints the MS Project XML of the task with the given number and its subtasks, then the trend of
 * its subtasks of every level, by the given period (day, week, month or year; week by default),
 * as CSV and as XML. The session is the task's submitter's.
 */
public class ExportsExample {

    /**
     * The id of the task with the number, and of its submitter.
     */
    static String[] task(String number) throws Exception {
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement("select task_id, task_submitter_id from gr_task where task_number=?")) {
            ps.setString(1, number);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                System.err.println("No task #" + number);
                System.exit(1);
            }
            return new String[]{rs.getString(1), rs.getString(2)};
        }
    }

    public static void main(String[] args) throws Exception {
        // Held open for the run, so that an embedded database stays open between the beans' own
        // connections.
        try (Connection open = Database.getConnection()) {
            String[] ids = task(args[0]);
            String taskId = ids[0];
            SessionContext sc = new SessionContext(ids[1]);
            String period = args.length > 1 ? args[1] : "week";
            TaskFValue filter = new TaskFValue("number");
            System.out.println(new MPXHandMadeReport().generateImpl(sc, taskId, null, filter, "UTF-8"));
            filter.set("subtask", "true");
            System.out.println(new TrendHandMadeReport(period, ";", "trend_CSV").generateImpl(sc, taskId, null, filter, "UTF-8"));
            System.out.println(new TrendHandMadeReport(period, ";", "trend_XML").generateImpl(sc, taskId, null, filter, "UTF-8"));
        }
    }
}
