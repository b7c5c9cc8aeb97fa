package com.vallalio.example;

import com.vallalio.app.google.calendar.CalendarUtil;
import com.vallalio.app.session.SessionContext;
import com.vallalio.secured.SecuredTaskBean;

/**
 * Puts the task with the given number into the Google calendar of the settings
 * (vallalio.google.calendar.*) for the task's submitter; CalendarUtil logs the service's answer.
 */
public class CalendarExample {

    public static void main(String[] args) throws Exception {
        String[] ids = ExportsExample.task(args[0]);
        String taskId = ids[0];
        SessionContext sc = new SessionContext(ids[1]);
        SecuredTaskBean task = new SecuredTaskBean(taskId, sc);
        System.out.println("Event: " + task.getTitle() + " [#" + task.getNumber() + "], deadline "
                + (task.getDeadline() != null ? task.getDeadline().getTime() : "none") + ", time zone " + task.getTimezone()
                + ", calendar " + task.getNameOfUsageCalendar() + ", finished " + task.hasFinishedStatus());
        CalendarUtil.getInstance().updateEvent(sc, taskId);
    }
}
