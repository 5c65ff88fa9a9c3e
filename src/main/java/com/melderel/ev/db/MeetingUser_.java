package com.melderel.ev.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MEETING_USER_".
 * Links one RestMeeting_ (meetingId) to one RestUser_ (userId).
 */
public class MeetingUser_ {

    /**
     * Any of the ids may be null; id receives the row id after insert.
     */
    private Long id;
    private Long meetingId;
    private Long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private RestUser_ user;
    /**
     * Key the cached user was loaded for. Null until the first load, so a null userId repeats the
     * lookup on every call.
     */
    private Long user__resolvedKey;

    public MeetingUser_() {
    }

    public MeetingUser_(Long id, Long meetingId, Long userId) {
        this.id = id;
        this.meetingId = meetingId;
        this.userId = userId;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public RestUser_ getUser() {
        Long __key = this.userId;
        // Reloaded whenever userId no longer matches the key the cached object was loaded for.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            // Without a session, set only when a DAO with one attaches the entity, the user cannot
            // be loaded and this throws.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RestUser_Dao targetDao = daoSession.getRestUser_Dao();
            RestUser_ userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

}
