package com.vallalio.secured;

import com.vallalio.app.Preferences;
import com.vallalio.app.report.birt.detailed.DetailedBuilder;
import com.vallalio.app.report.birt.distribution.DistributionBuilder;
import com.vallalio.app.report.birt.gantt.GanttBuilder;
import com.vallalio.app.report.birt.list.ListBuilder;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

import java.util.HashMap;
import java.util.Map;

/**
 * A saved report (gr_report): its type (report_type 0 list, 1 detailed, 2 distribution, 3
 * Gantt), its task and its settings.
 */
public class SecuredReportBean extends SecuredBean {
    private static final String[] TYPES = {"List", "Detailed", "Distribution", "Gantt"};
    private static final Class<?>[] BUILDERS = {ListBuilder.class, DetailedBuilder.class, DistributionBuilder.class, GanttBuilder.class};

    public SecuredReportBean(String id, SessionContext sc) throws GranException {
        super("report", id, sc);
    }

    public String getTaskId() {
        return getString("task_id");
    }

    public String getRtype() {
        return TYPES[getLong("type").intValue()];
    }

    /**
     * The builder of the report's type.
     */
    public String getNameOfHandlerClass() {
        return BUILDERS[getLong("type").intValue()].getName();
    }

    /**
     * The report's settings from report_params, one key=value a line, e.g. xfield=status.
     */
    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        for (Map.Entry<Object, Object> e : Preferences.read(getString("params")).entrySet())
            params.put((String) e.getKey(), (String) e.getValue());
        return params;
    }
}
