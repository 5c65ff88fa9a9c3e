package com.melderel.ev;

/**
 * Result of the avatar download after login: whether it worked, and the local file it went to.
 */
public class FileMessageEvent {

    private boolean success;
    private String filePath;

    /**
     * The fields are set only here, so an event never changes once it is made.
     */
    public FileMessageEvent(boolean success, String filePath) {
        this.success = success;
        this.filePath = filePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }
}
