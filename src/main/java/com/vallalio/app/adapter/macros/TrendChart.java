package com.vallalio.app.adapter.macros;

import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredTaskBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The trend of a task's subtasks: for each period, how many were submitted, how many were closed
 * and how many were still open at its end.
 */
public class TrendChart {
    private enum Period {
        DAY(Calendar.DAY_OF_MONTH), WEEK(Calendar.WEEK_OF_YEAR), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR);

        private final int field;

        Period(int field) {
            this.field = field;
        }

        /**
         * The start of the period that holds the time, e.g. for MONTH the first of its month.
         */
        Calendar start(Calendar time) {
            Calendar c = (Calendar) time.clone();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (this == WEEK)
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            if (this == MONTH || this == YEAR)
                c.set(Calendar.DAY_OF_MONTH, 1);
            if (this == YEAR)
                c.set(Calendar.MONTH, Calendar.JANUARY);
            return c;
        }
    }

    private final SecuredTaskBean task;
    private final List<SecuredTaskBean> tasks;

    public TrendChart(SecuredTaskBean task, List<SecuredTaskBean> tasks, String contextPath) {
        this.task = task;
        this.tasks = tasks;
    }

    /**
     * One row a period, from the period of the first submit date to the period of the last submit
     * or close date: the period's first day, submitted, closed, open.
     */
    private List<String[]> getTable(String period) throws GranException {
        Period p = Period.valueOf(period.toUpperCase(Locale.ENGLISH));
        Calendar first = null, last = null;
        for (SecuredTaskBean t : tasks) {
            for (Calendar c : new Calendar[]{t.getSubmitdate(), t.getClosedate()}) {
                if (c != null && (first == null || c.before(first)))
                    first = c;
                if (c != null && (last == null || c.after(last)))
                    last = c;
            }
        }
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[]{"Period", "Submitted", "Closed", "Open"});
        if (first == null)
            return rows;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        for (Calendar start = p.start(first); !start.after(last); ) {
            Calendar end = (Calendar) start.clone();
            end.add(p.field, 1);
            int submitted = 0, closed = 0, open = 0;
            for (SecuredTaskBean t : tasks) {
                Calendar s = t.getSubmitdate(), c = t.getClosedate();
                if (s != null && !s.before(start) && s.before(end))
                    submitted++;
                if (c != null && !c.before(start) && c.before(end))
                    closed++;
                if (s != null && s.before(end) && (c == null || !c.before(end)))
                    open++;
            }
            rows.add(new String[]{df.format(start.getTime()), String.valueOf(submitted), String.valueOf(closed), String.valueOf(open)});
            start = end;
        }
        return rows;
    }

    /**
     * The table as CSV, the cells separated by the delimiter, a line a period after the header.
     */
    public String getTableCVS(String period, String delimiter) throws GranException {
        StringBuilder sb = new StringBuilder();
        for (String[] row : getTable(period))
            sb.append(String.join(delimiter, row)).append("\r\n");
        return sb.toString();
    }

    /**
     * The table as XML: a row element a period, an element a column.
     */
    public String getTableXML(String period) throws GranException {
        List<String[]> table = getTable(period);
        String[] head = table.get(0);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<trend task=\"" + task.getNumber() + "\" period=\"" + period + "\">\n");
        for (String[] row : table.subList(1, table.size())) {
            sb.append("  <row>");
            for (int i = 0; i < row.length; i++)
                sb.append('<').append(head[i].toLowerCase(Locale.ENGLISH)).append('>').append(row[i]).append("</").append(head[i].toLowerCase(Locale.ENGLISH)).append('>');
            sb.append("</row>\n");
        }
        return sb.append("</trend>\n").toString();
    }
}
