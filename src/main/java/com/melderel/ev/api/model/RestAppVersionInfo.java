package com.melderel.ev.api.model;

/**
 * A published version of the app. The version service fills version; the latest-version service
 * puts the version into packageName. downloadUrl is absolute, or a path on the server's web URL.
 */
public class RestAppVersionInfo {
    private String version;
    private String packageName;
    private String downloadUrl;
    /** epoch milliseconds */
    private long publishTime;
    /**
     * When the JSON has "description": null, Gson sets the field to null over this default, so
     * getDescription checks again.
     */
    private String description = "";
    /**
     * False when the JSON lacks the field.
     */
    private boolean urgentUpgrade;

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getDescription() {
        // Never returns null.
        return description == null ? "" : description;
    }

    public boolean isUrgentUpgrade() {
        return urgentUpgrade;
    }

    @Override
    public String toString() {
        return "RestAppVersionInfo{version=" + version + ", packageName=" + packageName
                + ", downloadUrl=" + downloadUrl + ", publishTime=" + publishTime
                + ", description=" + description + ", urgentUpgrade=" + urgentUpgrade + "}";
    }
}
