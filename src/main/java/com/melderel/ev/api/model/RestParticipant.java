/*
 * Holds a running meeting's participant: user id, SIP user name and display name, with getters
 * only and no setters or constructor.
 */
package com.melderel.ev.api.model;

/**
 * A participant of a running meeting.
 */
public class RestParticipant {
    private long userId;
    private String sipUserName;
    private String name;

    public long getUserId() {
        return userId;
    }

    public String getSipUserName() {
        return sipUserName;
    }

    public String getName() {
        return name;
    }
}
