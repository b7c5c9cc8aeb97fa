package com.vallalio.app.google.calendar;

import com.google.gdata.client.Query;
import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.ILink;
import com.google.gdata.data.Link;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.batch.BatchOperationType;
import com.google.gdata.data.batch.BatchStatus;
import com.google.gdata.data.batch.BatchUtils;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.calendar.CalendarFeed;
import com.google.gdata.data.extensions.When;
import com.google.gdata.util.ServiceException;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.sman.tools.KeyValue;
import com.vallalio.startup.Config;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.jcip.annotations.ThreadSafe;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Work with Google Calendar via Java
 */
@ThreadSafe
public class CalendarUtil {
    private static final Log log = LogFactory.getLog(CalendarUtil.class);
    private static final String METAFEED_URL_BASE = "https://www.google.com/calendar/feeds/";
    private static final String EVENT_FEED_URL_SUFFIX = "/private/full";
    private static final String OWN_CALENDAR_FEED_DEFAULT = METAFEED_URL_BASE + "default/owncalendars/full";
    private final CalendarService calendarService;
    private static CalendarUtil instance;
    private final String defaultName;


    /**
      * Get single object of GoogleCalendar
      *
      * @return CalendarUtil
      * @throws GranException
      */
    public static synchronized CalendarUtil getInstance() throws GranException {
        log.debug("### Create instance CalendarUtil");
        // Created once on the first call that logs in; later calls return the cached object, so
        // the Config credentials are read until a login succeeds.
        if (instance == null) {
            instance = new CalendarUtil();
        }

        return instance;
    }


    /**
     * Get login and password from properties
     * @throws GranException
     */
    private CalendarUtil() throws GranException {
        defaultName = Config.getProperty("vallalio.google.calendar.default.name");
        String email = Config.getProperty("vallalio.google.calendar.email");
        String password = Config.getProperty("vallalio.google.calendar.password");
        calendarService = new CalendarService("VallaLio");
        try {
            // Login errors are logged and thrown, so getInstance caches no instance without a
            // login.
            calendarService.setUserCredentials(email, password);
        } catch (Exception e) {
            log.error("Error", e);
            throw new GranException(e);
        }
    }


    /**
     * Connect to specified by password and login account
     * @param email EMail
     * @param password Пароль
     * @throws Exception Exception
     */
    public CalendarUtil(String email, String password) throws Exception {
        // Unlike the private constructor, no Config properties are read and login errors reach the
        // caller.
        calendarService = new CalendarService("VallaLio");
        defaultName = "";
        calendarService.setUserCredentials(email, password);
    }

    /**
     * Adding event to calendar
     * @param task event event
     * @throws GranException GranException
     */
    public void createEvent(IGCEvent task) throws GranException {
        // Any failure in lookup or insert is logged and not rethrown.
        try {
            URL feedsURL = getFeedURL(task);
            CalendarEventEntry eventEntry = setPropertiesEvent(task);
            // insert always adds a new entry; it never replaces an existing event with the same
            // title.
            calendarService.insert(feedsURL, eventEntry);
            log.debug("### Create or update event in cataledar : #" + task.getNumber());
        } catch (Exception e) {
            log.error("Error", e);
        }
    }

    /**
     * Get url of calendar by #job
     * @param task IGCEvent
     * @throws IOException IOException
     * @throws ServiceException ServiceException
     * @throws GranException GranException
     * @return URL
     */
    private URL getFeedURL(IGCEvent task) throws IOException, ServiceException, GranException {
        String name = task.getNameOfUsageCalendar();
        String calendarId = searchCalendarId(calendarService, name);
        if (calendarId == null) {
            calendarId = searchCalendarId(calendarService, defaultName);
        }
        if (calendarId == null)
            throw new GranException("No calendar " + name + " or " + defaultName);
        return new URL(METAFEED_URL_BASE + calendarId + EVENT_FEED_URL_SUFFIX);
    }

    /**
     * Search by name Календаря ID
     *
     * @param service CalendarService
     * @param calendarName String
     * @return String
     * @throws IOException IOException
     * @throws ServiceException ServiceException
     */
    private String searchCalendarId(CalendarService service, String calendarName) throws IOException, ServiceException {

        // Skip if parameter is empty
        if (calendarName == null) {
            return null;
        }

        // Each lookup fetches the whole list of own calendars, so getFeedURL may make two requests
        // when the fallback is needed.
        CalendarFeed resultFeed = service.getFeed(new URL(OWN_CALENDAR_FEED_DEFAULT), CalendarFeed.class);
        // Search for matches by name
        for (int i = 0; i < resultFeed.getEntries().size(); i++) {
            CalendarEntry calendar = resultFeed.getEntries().get(i);

            // Exact, case-sensitive title match; when titles repeat, the first calendar in the
            // feed wins.
            if (calendarName.equals(calendar.getTitle().getPlainText())) {
                String calendarId = calendar.getId();
                return getCalendarId(calendarId);
            }
        }
        return null;

    }


    /**
     * Get from link #calendar
     * @param calendarId link on Календарь
     * @return String
     */
    private static String getCalendarId(String calendarId) {
        if (calendarId == null || calendarId.length() == 0) {
            return null;
        }

        // Keeps the text after the last '/', e.g. ".../owncalendars/full/abc" gives "abc"; with no
        // '/', lastIndexOf is -1 and the whole string is kept.
        return calendarId.substring(calendarId.lastIndexOf("/") + "/".length());
    }


    /**
     * Set properties event.
     * (title, content, date)
     *
     * @param task is event
     * @return CalendarEventEntry
     * @throws com.vallalio.exception.GranException GranException
     */
    private CalendarEventEntry setPropertiesEvent(IGCEvent task) throws GranException {
        CalendarEventEntry eventEntry = new CalendarEventEntry();
        // Set the title for the event.
        String title = task.getTitle() + " [#" + task.getNumber() + "]";
        eventEntry.setTitle(new PlainTextConstruct(title));
        // Set the content for the event.
        StringBuilder stringBuilder = new StringBuilder();
        // Content is "{siteURL}/task/{number}?thisframe=true", a newline, then the task context;
        // number 42 gives ".../task/42?thisframe=true".
        stringBuilder.append(Config.getInstance().getSiteURL()).append("/task/").append(task.getNumber()).append("?thisframe=true");
        stringBuilder.append("\n").append(task.getContext());
        eventEntry.setContent(new PlainTextConstruct(stringBuilder.toString()));

        When eventTimes = new When();
        Date date;
        // Without a deadline the event is placed at the current time.
        if (task.getDeadline() != null) {
            date = task.getDeadline().getTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            date = calendar.getTime();
        }

        TimeZone userTZ;
        // The timezone is an ID string; TimeZone.getTimeZone returns GMT for an ID it does not
        // recognise, and null uses the JVM default.
        if (task.getTimezone() != null)
            userTZ = TimeZone.getTimeZone(task.getTimezone());
        else
            userTZ = TimeZone.getDefault();

        // Only a start time is set; the event has no end time.
        DateTime startTime = new DateTime(date, userTZ);
        eventTimes.setStartTime(startTime);
        eventEntry.addTime(eventTimes);
        return eventEntry;
    }


    /**
     * Delete calendar events.
     * (often should delete several), from some
     * requests.
     * @param service the object of the service
     * @param eventsToDelete the object CalendarEventEntry for deletion
     * @param eventFeedUrl UEL-address feed, to which will be send the request
     * @throws ServiceException ServiceException
     * @throws IOException IOException
     */
    private void deleteEvents(CalendarService service,
            CalendarEventEntry eventsToDelete, URL eventFeedUrl) throws ServiceException, IOException {

        // Create the request feed and add the entry to delete.
        CalendarEventFeed batchRequest = new CalendarEventFeed();
        // Sends the entry as the only item of a DELETE batch.
        BatchUtils.setBatchOperationType(eventsToDelete,
                BatchOperationType.DELETE);
        batchRequest.getEntries().add(eventsToDelete);

        // The event feed is fetched only to read its batch link.
        CalendarEventFeed feed = service.getFeed(eventFeedUrl, CalendarEventFeed.class);

    // Get the batch link from the feed.
        Link batchLink = feed.getLink("http://schemas.google.com/g/2005#batch", ILink.Type.ATOM);

        // Submit the batch request to the server.
        URL batchUrl = new URL(batchLink.getHref());
        // Per-entry failures come back in the response instead of as exceptions; they are logged
        // at debug level and then thrown.
        CalendarEventFeed batchResponse = service.batch(batchUrl, batchRequest);

        // Ensure that all the operations were successful, print to a confirmation
        boolean isSuccess = true;
        for (CalendarEventEntry entry : batchResponse.getEntries()) {
            String batchId = BatchUtils.getBatchId(entry);
            if (!BatchUtils.isSuccess(entry)) {
                isSuccess = false;
                BatchStatus status = BatchUtils.getBatchStatus(entry);
                log.debug("\n" + batchId + " failed (" + status.getReason()
                        + ") " + status.getContent());
            }
        }
        if (isSuccess) {
            log.debug("Successfully deleted all events via batch request.");
        } else {
            throw new ServiceException("Batch delete failed");
        }
    }

    /**
     * Update the event in the calendar with #job
     * @param task is the event of the calendar
     * @throws GranException GranException
     */
    public void updateEvent(IGCEvent task) throws GranException {
        try {
            URL feedsURL = getFeedURL(task);
            Query query = new Query(feedsURL);
            // Full-text search can also return events that merely contain these words, so every
            // result is checked below.
            String text = task.getTitle() + " [#" + task.getNumber() + "]";
            query.setFullTextQuery(text);
            CalendarEventFeed resultFeed = calendarService.query(query, CalendarEventFeed.class);
            int sizeAppropriateEvents = resultFeed.getEntries().size();

            if (sizeAppropriateEvents != 0) {
                boolean current = false;
                boolean deleted = false;
                // if size > 0 , then delete event
                for (int i = 0; i < sizeAppropriateEvents; i++) {
                    CalendarEventEntry entry = resultFeed.getEntries().get(i);
                    if (!(entry.getTimes().isEmpty()) && text.equals(entry.getTitle().getPlainText())) {
                        // Check the deadline #taskId if else creating new

                        if (task.hasFinishedStatus() || task.getDeadline() != null && task.getDeadline().getTimeInMillis() != entry.getTimes().get(0).getStartTime().getValue()) {
                            // The old entry is deleted before the new one is inserted, so both
                            // never exist together; for a finished task the event is only removed.
                            deleteEvents(calendarService, entry, feedsURL);
                            deleted = true;
                        } else {
                            current = true;
                        }
                    }
                }
                // Create new event with new information once, unless an event is current or a
                // finished task's events were removed; with none of the title, as below.
                if (!current && !(deleted && task.hasFinishedStatus())) {
                    createEvent(task);
                }
            } else {
                // else construct through createEvent(task)
                createEvent(task);
            }

        } catch (Exception e) {
            // Errors are logged only; the caller is not told that the update failed.
            log.error("Error", e);
        }
    }

    /**
     * Update the event in the calendar with #job
     * @param sc session
     * @param taskId #job
     * @throws GranException GranException
     */
    public void updateEvent(SessionContext sc, String taskId) throws GranException {
        updateEvent(new SecuredTaskBean(taskId, sc));
    }

    /**
     * Get list of available calendars
     * @return List<KeyValue> of calendar id and title
     * @throws IOException IOException
     * @throws ServiceException ServiceException
     */
    public List<KeyValue> getAvailableCalendars() throws IOException, ServiceException {
        // Keys use the same short id as searchCalendarId, values are the calendar titles.
        final CalendarFeed resultFeed = calendarService.getFeed(new URL(OWN_CALENDAR_FEED_DEFAULT), CalendarFeed.class);
        List<KeyValue> calendars = new ArrayList<KeyValue>();
        for (int i = 0; i < resultFeed.getEntries().size(); i++) {
            CalendarEntry calendar = resultFeed.getEntries().get(i);
            calendars.add(new KeyValue(getCalendarId(calendar.getId()), calendar.getTitle().getPlainText()));
        }
        return calendars;
    }


}
