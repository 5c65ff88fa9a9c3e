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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
