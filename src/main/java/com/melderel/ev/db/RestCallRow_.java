/*
 * Holds one call record as plain mutable fields. Each field is boxed, so null can stand for a
 * column that holds no value. RestCallRow_Dao builds instances from cursor rows and reads the
 * getters back when it binds statement parameters.
 */
package com.melderel.ev.db;

/**
 * Entity mapped to table "REST_CALL_ROW_".
 */
public class RestCallRow_ {

    /**
     * This is the primary key. It stays null until an insert writes the SQLite row id back through
     * RestCallRow_Dao.updateKeyAfterInsert.
     */
    private Long id;
    private String peerSipNum;
    private Boolean isVideoCall;
    private Boolean isOutgoing;
    private Long startTime;
    private Long duration;

    public RestCallRow_() {
    }

    /**
     * Arguments follow the table's column order, which is the order in which
     * RestCallRow_Dao.readEntity passes cursor values. Reordering the parameters would silently
     * swap fields.
     */
    public RestCallRow_(Long id, String peerSipNum, Boolean isVideoCall, Boolean isOutgoing, Long startTime, Long duration) {
        this.id = id;
        this.peerSipNum = peerSipNum;
        this.isVideoCall = isVideoCall;
        this.isOutgoing = isOutgoing;
        this.startTime = startTime;
        this.duration = duration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPeerSipNum() {
        return peerSipNum;
    }

    public void setPeerSipNum(String peerSipNum) {
        this.peerSipNum = peerSipNum;
    }

    public Boolean getIsVideoCall() {
        return isVideoCall;
    }

    public void setIsVideoCall(Boolean isVideoCall) {
        this.isVideoCall = isVideoCall;
    }

    public Boolean getIsOutgoing() {
        return isOutgoing;
    }

    public void setIsOutgoing(Boolean isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
