/*
 * Holds an error code and text, set only through the two-argument constructor since there are no
 * setters; the empty constructor leaves 0 and null.
 */
package com.melderel.ev.api.model;

/**
 * The body the server sends with an error status.
 */
public class RestErrorMessage {
    private int errorCode;
    private String errorInfo;

    public RestErrorMessage() {
    }

    public RestErrorMessage(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

}
