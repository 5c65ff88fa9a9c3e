/*
 * Maps a meeting's server status string to one of four states, ignoring case: null is NEW,
 * LAUNCHING or ONGOING is ONGOING, FINISHED is FINISHED, and any other string is APPROVED.
 */
package com.melderel.ev.conf;

import com.melderel.ev.api.model.RestMeeting;

public class ConferenceStatus {
    enum Status {
        NEW, APPROVED, ONGOING, FINISHED
    }

    public static Status getStatus(RestMeeting meeting) {
        String status = meeting.getStatus();
        if (status == null) {
            return Status.NEW;
        } else if (isOngoing(status)) {
            return Status.ONGOING;
        } else if (status.equalsIgnoreCase("FINISHED")) {
            return Status.FINISHED;
        } else {
            return Status.APPROVED;
        }
    }


    public static boolean isOngoing(String s) {
        return s.equalsIgnoreCase("LAUNCHING") || s.equalsIgnoreCase("ONGOING");
    }

}
