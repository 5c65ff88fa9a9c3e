package com.melderel.ev.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MEETING_ENDPOINT_".
 * Links one RestMeeting_ (meetingId) to one RestEndpoint_ (endpointId).
 */
public class MeetingEndpoint_ {

    /**
     * Each id may be null; id is filled in from the row id once the row is inserted.
     */
    private Long id;
    private Long meetingId;
    private Long endpointId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private RestEndpoint_ endpoint;
    /**
     * Key the cached endpoint belongs to. Null means nothing loaded yet, so a null endpointId
     * makes every call look up again.
     */
    private Long endpoint__resolvedKey;

    public MeetingEndpoint_() {
    }

    public MeetingEndpoint_(Long id, Long meetingId, Long endpointId) {
        this.id = id;
        this.meetingId = meetingId;
        this.endpointId = endpointId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }

    public Long getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(Long endpointId) {
        this.endpointId = endpointId;
    }

    /** To-one relationship, resolved on first access. */
    public RestEndpoint_ getEndpoint() {
        Long __key = this.endpointId;
        // Reloaded whenever endpointId no longer matches the key the cached object was loaded for.
        if (endpoint__resolvedKey == null || !endpoint__resolvedKey.equals(__key)) {
            // Only an entity attached by a DAO that holds a session can load its endpoint; one
            // created with new throws.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RestEndpoint_Dao targetDao = daoSession.getRestEndpoint_Dao();
            RestEndpoint_ endpointNew = targetDao.load(__key);
            // The loaded endpoint and the key it was loaded for are assigned together under the
            // entity's lock.
            synchronized (this) {
                endpoint = endpointNew;
                endpoint__resolvedKey = __key;
            }
        }
        return endpoint;
    }

}
