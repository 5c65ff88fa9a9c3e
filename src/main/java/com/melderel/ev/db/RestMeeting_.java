/*
 * Holds one meeting record and lazily loads the records linked to it through a DaoSession. Plain
 * fields carry the row's columns. applicantId is the key used to load a single RestUser_, and the
 * meeting's own id is the key used to query its MeetingContact_, MeetingUser_ and MeetingEndpoint_
 * lists. A session must be attached through __setDaoSession before any relation getter runs, or
 * the getter throws DaoException. Each relation is fetched on first access and cached in a field,
 * with stores made under the object's monitor. The reset methods drop a cached list so that the
 * next get queries again. The cached applicant is reloaded whenever applicantId no longer matches
 * the key it was loaded for.
 */
package com.melderel.ev.db;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "REST_MEETING_".
 */
public class RestMeeting_ {

    /**
     * Boxed, so a meeting can exist with no id. The to-many getters query with whatever id holds
     * at their first call.
     */
    private Long id;
    private String name;
    private Long startTime;
    private Long duration;
    /**
     * A primitive long, unlike the other columns, so it can never be null. A meeting made with the
     * no-argument constructor starts at 0 until set. getApplicant loads the RestUser_ by this
     * value.
     */
    private long applicantId;
    private Integer masterEndpointId;
    private String masterEndpointName;
    private String layout;
    private String status;
    private Boolean autoRedialing;
    private String confPassword;
    private Integer numericId;
    private Boolean confTemplate;
    private Boolean privateTemplate;
    private String statusInfo;
    private Integer groupId;
    private String groupName;
    private String confType;
    private String remarks;
    private Integer unitId;
    private String unitName;
    private Integer departmentId;
    private String departName;
    private String contact;
    private String contactPhone;
    private Integer maxBandwidth;
    private Boolean enableRecording;
    private Boolean messageOverlayEnabled;
    private String messageOverlayContent;
    private Integer messageOverlayDisplayDuration;
    private Integer messageOverlayTransparency;
    private String messageOverlaySpeed;
    private String messageOverlayColor;
    private String messageOverlayFontSize;
    private String messageOverlayPosition;
    private Long lastModifiedTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Holds the last result of getApplicant or the object passed to setApplicant. It is reused as
     * long as applicantId still equals applicant__resolvedKey.
     */
    private RestUser_ applicant;
    /**
     * Records the key that applicant was loaded for; null means nothing has been loaded yet.
     * Comparing it with applicantId lets a changed applicantId force a reload.
     */
    private Long applicant__resolvedKey;

    /**
     * A null list means not loaded yet. Each list is filled on its first get and set back to null
     * by its reset method.
     */
    private List<MeetingContact_> contacts;
    private List<MeetingUser_> users;
    private List<MeetingEndpoint_> endpoints;

    public RestMeeting_() {
    }

    /**
     * Sets neither daoSession nor any relation cache, so a meeting built here is detached until
     * __setDaoSession runs, and its first relation access queries the database. applicantId is a
     * primitive long, so passing a null Long throws NullPointerException when it is unboxed.
     */
    public RestMeeting_(Long id, String name, Long startTime, Long duration, long applicantId, Integer masterEndpointId, String masterEndpointName, String layout, String status, Boolean autoRedialing, String confPassword, Integer numericId, Boolean confTemplate, Boolean privateTemplate, String statusInfo, Integer groupId, String groupName, String confType, String remarks, Integer unitId, String unitName, Integer departmentId, String departName, String contact, String contactPhone, Integer maxBandwidth, Boolean enableRecording, Boolean messageOverlayEnabled, String messageOverlayContent, Integer messageOverlayDisplayDuration, Integer messageOverlayTransparency, String messageOverlaySpeed, String messageOverlayColor, String messageOverlayFontSize, String messageOverlayPosition, Long lastModifiedTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.duration = duration;
        this.applicantId = applicantId;
        this.masterEndpointId = masterEndpointId;
        this.masterEndpointName = masterEndpointName;
        this.layout = layout;
        this.status = status;
        this.autoRedialing = autoRedialing;
        this.confPassword = confPassword;
        this.numericId = numericId;
        this.confTemplate = confTemplate;
        this.privateTemplate = privateTemplate;
        this.statusInfo = statusInfo;
        this.groupId = groupId;
        this.groupName = groupName;
        this.confType = confType;
        this.remarks = remarks;
        this.unitId = unitId;
        this.unitName = unitName;
        this.departmentId = departmentId;
        this.departName = departName;
        this.contact = contact;
        this.contactPhone = contactPhone;
        this.maxBandwidth = maxBandwidth;
        this.enableRecording = enableRecording;
        this.messageOverlayEnabled = messageOverlayEnabled;
        this.messageOverlayContent = messageOverlayContent;
        this.messageOverlayDisplayDuration = messageOverlayDisplayDuration;
        this.messageOverlayTransparency = messageOverlayTransparency;
        this.messageOverlaySpeed = messageOverlaySpeed;
        this.messageOverlayColor = messageOverlayColor;
        this.messageOverlayFontSize = messageOverlayFontSize;
        this.messageOverlayPosition = messageOverlayPosition;
        this.lastModifiedTime = lastModifiedTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Must be called before getApplicant or any of the to-many getters. Until it is, each of
        // them throws DaoException instead of querying.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getApplicantId() {
        return applicantId;
    }

    /**
     * Does not clear the cached applicant. getApplicant sees that the new value differs from
     * applicant__resolvedKey and loads the matching RestUser_ on its next call.
     */
    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
    }

    public Integer getMasterEndpointId() {
        return masterEndpointId;
    }

    public void setMasterEndpointId(Integer masterEndpointId) {
        this.masterEndpointId = masterEndpointId;
    }

    public String getMasterEndpointName() {
        return masterEndpointName;
    }

    public void setMasterEndpointName(String masterEndpointName) {
        this.masterEndpointName = masterEndpointName;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getAutoRedialing() {
        return autoRedialing;
    }

    public void setAutoRedialing(Boolean autoRedialing) {
        this.autoRedialing = autoRedialing;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public Integer getNumericId() {
        return numericId;
    }

    public void setNumericId(Integer numericId) {
        this.numericId = numericId;
    }

    public Boolean getConfTemplate() {
        return confTemplate;
    }

    public void setConfTemplate(Boolean confTemplate) {
        this.confTemplate = confTemplate;
    }

    public Boolean getPrivateTemplate() {
        return privateTemplate;
    }

    public void setPrivateTemplate(Boolean privateTemplate) {
        this.privateTemplate = privateTemplate;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Integer getMaxBandwidth() {
        return maxBandwidth;
    }

    public void setMaxBandwidth(Integer maxBandwidth) {
        this.maxBandwidth = maxBandwidth;
    }

    public Boolean getEnableRecording() {
        return enableRecording;
    }

    public void setEnableRecording(Boolean enableRecording) {
        this.enableRecording = enableRecording;
    }

    public Boolean getMessageOverlayEnabled() {
        return messageOverlayEnabled;
    }

    public void setMessageOverlayEnabled(Boolean messageOverlayEnabled) {
        this.messageOverlayEnabled = messageOverlayEnabled;
    }

    public String getMessageOverlayContent() {
        return messageOverlayContent;
    }

    public void setMessageOverlayContent(String messageOverlayContent) {
        this.messageOverlayContent = messageOverlayContent;
    }

    public Integer getMessageOverlayDisplayDuration() {
        return messageOverlayDisplayDuration;
    }

    public void setMessageOverlayDisplayDuration(Integer messageOverlayDisplayDuration) {
        this.messageOverlayDisplayDuration = messageOverlayDisplayDuration;
    }

    public Integer getMessageOverlayTransparency() {
        return messageOverlayTransparency;
    }

    public void setMessageOverlayTransparency(Integer messageOverlayTransparency) {
        this.messageOverlayTransparency = messageOverlayTransparency;
    }

    public String getMessageOverlaySpeed() {
        return messageOverlaySpeed;
    }

    public void setMessageOverlaySpeed(String messageOverlaySpeed) {
        this.messageOverlaySpeed = messageOverlaySpeed;
    }

    public String getMessageOverlayColor() {
        return messageOverlayColor;
    }

    public void setMessageOverlayColor(String messageOverlayColor) {
        this.messageOverlayColor = messageOverlayColor;
    }

    public String getMessageOverlayFontSize() {
        return messageOverlayFontSize;
    }

    public void setMessageOverlayFontSize(String messageOverlayFontSize) {
        this.messageOverlayFontSize = messageOverlayFontSize;
    }

    public String getMessageOverlayPosition() {
        return messageOverlayPosition;
    }

    public void setMessageOverlayPosition(String messageOverlayPosition) {
        this.messageOverlayPosition = messageOverlayPosition;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /** To-one relationship, resolved on first access. */
    public RestUser_ getApplicant() {
        // Reading applicantId once into __key makes the lookup and the recorded key agree even if
        // applicantId changes meanwhile. Example: after a load for 5, resolvedKey is 5;
        // setApplicantId(7) then makes the check fail, so 7 is loaded.
        long __key = this.applicantId;
        // __key is boxed to a Long, so equals compares values rather than object identity.
        if (applicant__resolvedKey == null || !applicant__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RestUser_Dao targetDao = daoSession.getRestUser_Dao();
            // load returns null when no row has this key. That null is cached together with the
            // key, so later calls return null without querying until applicantId changes.
            RestUser_ applicantNew = targetDao.load(__key);
            // The load runs without holding the lock. Only the two assignments are made under it,
            // so that synchronized code sees the object and its key change together.
            synchronized (this) {
                applicant = applicantNew;
                applicant__resolvedKey = __key;
            }
        }
        return applicant;
    }

    /** Sets the applicant and copies its id into applicantId; the change is not saved until the entity is. */
    public void setApplicant(RestUser_ applicant) {
        // Null is refused because applicantId is a primitive long and cannot express "no
        // applicant".
        if (applicant == null) {
            throw new DaoException("To-one property 'applicantId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.applicant = applicant;
            // The applicant must already have an id. getId() returns a Long that is unboxed into
            // the primitive field, and a null id throws NullPointerException.
            applicantId = applicant.getId();
            // Recording the key makes the next getApplicant return this object directly, without a
            // query, while applicantId is unchanged.
            applicant__resolvedKey = applicantId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MeetingContact_> getContacts() {
        // The query uses id as it stands at first access. The result is kept even if id changes
        // later, until resetContacts is called.
        if (contacts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeetingContact_Dao targetDao = daoSession.getMeetingContact_Dao();
            List<MeetingContact_> contactsNew = targetDao._queryRestMeeting__Contacts(id);
            synchronized (this) {
                // Checked again under the lock. If another thread stored a list while this one was
                // querying, the stored list is kept and this query's result is dropped, so callers
                // share one instance.
                if(contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        // Every call until resetContacts returns this same list instance. Edits made to it by one
        // caller are therefore visible to all callers.
        return contacts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContacts() {
        // Only clears the cache; no query runs until the next getContacts. It is synchronized so
        // the clear cannot interleave with the guarded store in that getter.
        contacts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MeetingUser_> getUsers() {
        // Follows the same load-once pattern as getContacts, with its own cache and reset.
        // Refreshing contacts leaves the users list untouched.
        if (users == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeetingUser_Dao targetDao = daoSession.getMeetingUser_Dao();
            // The query is keyed by this meeting's id, read at first access.
            List<MeetingUser_> usersNew = targetDao._queryRestMeeting__Users(id);
            synchronized (this) {
                if(users == null) {
                    users = usersNew;
                }
            }
        }
        return users;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUsers() {
        // Clears only the users cache. The contacts and endpoints lists stay as they are.
        users = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MeetingEndpoint_> getEndpoints() {
        // Uses the same pattern again: detached meetings throw, the first call queries by id, and
        // the stored list is reused afterwards.
        if (endpoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeetingEndpoint_Dao targetDao = daoSession.getMeetingEndpoint_Dao();
            List<MeetingEndpoint_> endpointsNew = targetDao._queryRestMeeting__Endpoints(id);
            synchronized (this) {
                // The second null check under the lock keeps the first list stored by any thread
                // and discards a concurrent duplicate query result.
                if(endpoints == null) {
                    endpoints = endpointsNew;
                }
            }
        }
        return endpoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEndpoints() {
        // Clears only the endpoints cache, so the next getEndpoints queries again while the other
        // relations keep their cached values.
        endpoints = null;
    }

}
