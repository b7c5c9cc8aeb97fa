/*
 * Supplies what CalendarUtil needs to place a task in a calendar: number and title form the event
 * title, deadline and timezone its start time.
 */
package com.vallalio.app.google.calendar;

import com.vallalio.exception.GranException;

import java.util.Calendar;

/**
 * Event that can be placed into a Google calendar
 */
public interface IGCEvent {

    public String getNumber();
    
    public String getNameOfUsageCalendar() throws GranException;

    public String getTitle();

    public Calendar getDeadline() throws GranException;

    public String getTimezone() throws GranException;

    public boolean hasFinishedStatus() throws GranException;

    public String getContext();

}
