package com.melderel.ev.login;

/**
 * Outcome of a login: code 0 is success; any other code comes with a message for the user.
 */
public class LoginResultEvent {

    private int code;
    private String message;

    /**
     * Both fields are set only here; the event has no setters.
     */
    public LoginResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoginResultEvent{code=" + code + ", message='" + message + "'}";
    }
}
