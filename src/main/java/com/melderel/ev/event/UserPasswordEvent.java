package com.melderel.ev.event;

/**
 * Result of a password change; the message says why it failed.
 */
public class UserPasswordEvent {

    private boolean success;
    /**
     * Read it as a failure reason only when isSuccess is false.
     */
    private String message;

    public UserPasswordEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
