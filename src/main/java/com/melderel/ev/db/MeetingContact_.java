package com.melderel.ev.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MEETING_CONTACT_".
 * Links one RestMeeting_ (meetingId) to one RestContact_ (contactId).
 */
public class MeetingContact_ {

    /**
     * All three ids may be null; id stays null until the row is inserted and the DAO writes the
     * new row id back.
     */
    private Long id;
    private Long meetingId;
    private Long contactId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private RestContact_ contact;
    /**
     * Key the cached contact was loaded for. It stays null until a load, so with a null contactId
     * every call repeats the lookup.
     */
    private Long contact__resolvedKey;

    public MeetingContact_() {
    }

    public MeetingContact_(Long id, Long meetingId, Long contactId) {
        this.id = id;
        this.meetingId = meetingId;
        this.contactId = contactId;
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

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /** To-one relationship, resolved on first access. */
    public RestContact_ getContact() {
        Long __key = this.contactId;
        // Reloaded whenever contactId no longer matches the key the cached object was loaded for.
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key)) {
            // An entity made with new, or attached by a DAO built without a session, has no
            // session and throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RestContact_Dao targetDao = daoSession.getRestContact_Dao();
            RestContact_ contactNew = targetDao.load(__key);
            synchronized (this) {
                contact = contactNew;
                contact__resolvedKey = __key;
            }
        }
        return contact;
    }

}
