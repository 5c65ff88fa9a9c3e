/*
 * Holds one REST_AVATAR_ row: a nullable key, a url string and a lastModifiedTime number, written
 * and read by RestAvatar_Dao.
 */
package com.melderel.ev.db;

/**
 * Entity mapped to table "REST_AVATAR_".
 */
public class RestAvatar_ {

    /**
     * Null until the row is inserted. RestAvatar_Dao then sets it from the SQLite row id.
     */
    private Long id;
    private String url;
    private Long lastModifiedTime;

    public RestAvatar_() {
    }

    public RestAvatar_(Long id, String url, Long lastModifiedTime) {
        this.id = id;
        this.url = url;
        this.lastModifiedTime = lastModifiedTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
