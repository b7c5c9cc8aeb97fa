package com.vallalio.app.report.birt.gantt;

import java.util.Date;

/**
 * One row of the Gantt chart: a task's name and its submit, update and deadline dates (null
 * when unset).
 */
public class GanttData {
    private final String name;
    private final Date submit;
    private final Date update;
    private final Date deadline;

    public GanttData(String name, Date submit, Date update, Date deadline) {
        this.name = name;
        this.submit = submit;
        this.update = update;
        this.deadline = deadline;
    }

    public String getName() {
        return name;
    }

    public Date getSubmit() {
        return submit;
    }

    public Date getUpdate() {
        return update;
    }

    public Date getDeadline() {
        return deadline;
    }
}
