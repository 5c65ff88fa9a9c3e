/*
 * Writes and removes phone-calendar events for meetings. Both public methods are synchronized,
 * take the context from App, return early without both calendar permissions, and log failures
 * instead of throwing. addEvent picks a calendar, removes the meeting's earlier events, then
 * inserts a new one; deleteEvent only removes them. The helpers build the meeting key, the delete
 * query and the calendar lookup.
 */
package com.melderel.ev.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.CalendarContract;

import com.melderel.ev.App;
import com.melderel.ev.api.model.RestMeeting;

import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Keeps one event per meeting in the phone's calendar. Events are tagged with the app's package
 * and "meeting:<id>", so a meeting's event can be found again to replace or remove it. Without
 * calendar permissions, or without a writable calendar, nothing happens.
 */
public class CalendarUtil {

    private static Logger log = Logger.getLogger(CalendarUtil.class);

    private static final String KEY_PREFIX = "meeting:";

    /**
     * Adds the meeting's event, replacing the one it had. A start time of 0 means "now".
     */
    public static synchronized void addEvent(RestMeeting meeting) {
        Context context = App.getInstance().getContext();
        if (!hasPermission(context)) {
            log.warn("addEvent: no calendar permission");
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findCalendarId(resolver);
            if (calendarId < 0) {
                log.warn("addEvent: no writable calendar");
                return;
            }
            // Runs before the insert so a meeting has at most one tagged event. If the insert then
            // fails, the meeting is left with no event.
            deleteEvents(resolver, context, meeting);

            long start = meeting.getStartTime() > 0 ? meeting.getStartTime() : System.currentTimeMillis();
            // Duration is added to a millisecond time, so it is taken as milliseconds. A negative
            // duration is clamped to 0. For example, start 1000 with duration 3600000 gives end
            // 3601000.
            long end = start + Math.max(0, meeting.getDuration());
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, meeting.getName());
            values.put(CalendarContract.Events.DESCRIPTION, meeting.getRemarks());
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            // The device's current zone is stored. DTSTART and DTEND are absolute UTC
            // milliseconds.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The package and key pair is what deleteEvents matches on later.
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
            values.put(CalendarContract.Events.CUSTOM_APP_URI, key(meeting));
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            log.info("addEvent: meeting " + meeting.getId() + " -> " + uri);
        } catch (Exception e) {
            log.error("addEvent failed for meeting " + meeting.getId(), e);
        }
    }

    public static synchronized void deleteEvent(RestMeeting meeting) {
        Context context = App.getInstance().getContext();
        if (!hasPermission(context)) {
            log.warn("deleteEvent: no calendar permission");
            return;
        }
        try {
            // rows is 0 when the meeting had no event, which is not treated as an error.
            int rows = deleteEvents(context.getContentResolver(), context, meeting);
            log.info("deleteEvent: meeting " + meeting.getId() + ", events removed: " + rows);
        } catch (Exception e) {
            log.error("deleteEvent failed for meeting " + meeting.getId(), e);
        }
    }

    /**
     * For example, meeting id 42 gives "meeting:42".
     */
    private static String key(RestMeeting meeting) {
        return KEY_PREFIX + meeting.getId();
    }

    private static int deleteEvents(ContentResolver resolver, Context context, RestMeeting meeting) {
        // Both the package and the key must match, so events of other apps that carry the same URI
        // text are left alone.
        return resolver.delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CUSTOM_APP_PACKAGE + " = ? AND " + CalendarContract.Events.CUSTOM_APP_URI + " = ?",
                new String[]{context.getPackageName(), key(meeting)});
    }

    private static boolean hasPermission(Context context) {
        // Both are required, because addEvent reads calendars and writes events.
        return isGranted(context, Manifest.permission.READ_CALENDAR) && isGranted(context, Manifest.permission.WRITE_CALENDAR);
    }

    private static boolean isGranted(Context context, String permission) {
        // Checks the grant for this app's own process and user id.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The primary visible calendar the app may write to, else the first such calendar; -1 if none.
     */
    private static long findCalendarId(ContentResolver resolver) {
        // Lists only visible calendars whose access level is contributor or higher, so an event
        // can be inserted into any row returned.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY},
                CalendarContract.Calendars.VISIBLE + " = ? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                null);
        // A null cursor, for example from a missing provider, is treated as having no calendar.
        if (cursor == null) {
            return -1;
        }
        try {
            long first = -1;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // IS_PRIMARY may be null, so a null value counts as not primary. The first primary
                // row wins at once.
                if (!cursor.isNull(1) && cursor.getInt(1) == 1) {
                    return id;
                }
                // Remembers the first row, used when no row is primary.
                if (first < 0) {
                    first = id;
                }
            }
            return first;
        } finally {
            // Runs on the early return too, so the cursor is always closed.
            cursor.close();
        }
    }
}
