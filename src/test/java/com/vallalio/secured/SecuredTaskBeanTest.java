/*
 * Tests SecuredTaskBean through the IGCEvent interface, the shape in which a task reaches a
 * calendar: title, number, deadline, time zone, calendar name, context text and finished state.
 * HandMadeReportTest.tasks builds a fresh in-memory copy of the example tasks, but its session is
 * not used; the beans are read in a session of user u2 instead.
 */
package com.vallalio.secured;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.app.google.calendar.IGCEvent;
import com.vallalio.app.report.handmade.HandMadeReportTest;
import com.vallalio.app.session.SessionContext;
import com.vallalio.sman.properties.TSProperties;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/**
 * A task as the event that CalendarUtil places into a Google calendar.
 */
public class SecuredTaskBeanTest {

    @Test
    void aTaskIsACalendarEvent() throws Exception {
        // The name calendar keeps this database apart from the one HandMadeReportTest builds under
        // the name handmade.
        HandMadeReportTest.tasks("calendar");
        // the session of Bob, not of the task's submitter Ann
        SessionContext bob = new SessionContext("u2");
        IGCEvent design = new SecuredTaskBean("t2", bob);
        assertEquals("Design", design.getTitle());
        assertEquals("2", design.getNumber());
        assertEquals("2024-03-29 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(design.getDeadline().getTime()));
        assertEquals("America/New_York", design.getTimezone());
        // The calendar name for Design is expected to be a user's full name.
        assertEquals("Bob Baker", design.getNameOfUsageCalendar());
        assertEquals("Colours and layout", design.getContext());
        assertFalse(design.hasFinishedStatus());

        IGCEvent site = new SecuredTaskBean("t1", bob);
        // Web site has no deadline and no calendar name, so both getters return null.
        assertNull(site.getDeadline());
        assertNull(site.getNameOfUsageCalendar());
        assertEquals("The company web site", site.getContext());
        // t4, the closed Start page, counts as finished.
        assertTrue(new SecuredTaskBean("t4", bob).hasFinishedStatus());
        TSProperties.reload();
    }
}
