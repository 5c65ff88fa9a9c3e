package com.melderel.ev.api.model;

/**
 * Adds the user userId to the signed-in user's contacts.
 */
public class RestContactReq {
    /**
     * Sent as the JSON body; userId 42 gives {"userId":42}.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
