package com.melderel.ev.event;

/**
 * Result of an avatar upload. On success the uploaded file's local path is set as well, so the
 * video user image can follow it.
 */
public class AvatarUploadEvent {

    private boolean success;
    private String message;
    /**
     * Stays null unless setAvatarFilePath is called; the constructor never sets it.
     */
    private String avatarFilePath;

    /**
     * The file path is not set here; only a successful upload needs it.
     */
    public AvatarUploadEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    public void setAvatarFilePath(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
    }
}
