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
    private String description = "";
    private boolean urgentUpgrade;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isUrgentUpgrade() {
        return urgentUpgrade;
    }

    public void setUrgentUpgrade(boolean urgentUpgrade) {
        this.urgentUpgrade = urgentUpgrade;
    }

    @Override
    public String toString() {
        return "RestAppVersionInfo{version=" + version + ", packageName=" + packageName
                + ", downloadUrl=" + downloadUrl + ", publishTime=" + publishTime
                + ", description=" + description + ", urgentUpgrade=" + urgentUpgrade + "}";
    }
}
