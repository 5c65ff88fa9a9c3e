/*
 * Stand-in for a push service's notification message (an outside service, not rebuilt).
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private final String title;

    public GTNotificationMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
