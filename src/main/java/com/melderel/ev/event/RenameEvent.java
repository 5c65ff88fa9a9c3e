package com.melderel.ev.event;

/**
 * Result of a display-name change. On success the message is the new name, otherwise a reason.
 */
public class RenameEvent {

    private boolean success;
    /**
     * Holds the new display name only when success is true, otherwise a reason. Check isSuccess
     * before using it as a name.
     */
    private String message;

    public RenameEvent(boolean success, String message) {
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
