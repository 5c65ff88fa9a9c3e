/*
 * Models one meeting as the server reports it: schedule, applicant, endpoints, template and
 * overlay settings, member lists and a modification stamp. It is a Serializable bean with a getter
 * and setter for nearly every field and a short toString for logs. Boxed fields can be null when a
 * value is absent, while int and long fields fall back to 0.
 */
package com.melderel.ev.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A scheduled meeting. status is APPROVED, ONGOING, FINISHED or DELETED;
 * lastModifiedTime (epoch ms) changes with each change of the meeting.
 */
public class RestMeeting implements Serializable {
    /**
     * Pinned at 1L; Java serialization checks this value, not the field list, to decide whether a
     * stored stream matches the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a long and numericId a separate int; toString prints both.
     */
    private long id;
    private String name;
    /**
     * startTime and duration are plain longs whose units this class does not fix; RestMeetingReq
     * carries the same pair.
     */
    private long startTime;
    private long duration;
    /**
     * A full RestUser, itself Serializable, so it is written along with the meeting under Java
     * serialization.
     */
    private RestUser applicant;
    /**
     * Boxed, so null means no master endpoint id was sent, which is distinct from an id of 0.
     */
    private Integer masterEndpointId;
    private String masterEndpointName;
    private String layout;
    /**
     * A plain string rather than an enum, so a value outside the four documented ones passes
     * through unchanged.
     */
    private String status;
    /**
     * autoRedialing, confTemplate, privateTemplate, enableRecording and messageOverlayEnabled are
     * Boolean objects; unboxing one that is null, as in if (meeting.getAutoRedialing()), throws
     * NullPointerException, while Boolean.TRUE.equals(...) reads null as false.
     */
    private Boolean autoRedialing;
    /**
     * Left out of toString, so logging a meeting does not print it.
     */
    private String confPassword;
    /**
     * numericId and groupId are primitive ints and read 0 when never set.
     */
    private int numericId;
    private Boolean confTemplate;
    private Boolean privateTemplate;
    private String statusInfo;
    /**
     * groupName sits beside groupId with nothing here keeping the two in step.
     */
    private int groupId;
    private String groupName;
    private String confType;
    private String remarks;
    /**
     * unitId and departmentId are boxed and may be null, unlike groupId.
     */
    private Integer unitId;
    private String unitName;
    private Integer departmentId;
    private String departName;
    private String contact;
    private String contactPhone;
    /**
     * Primitive, so a missing bandwidth reads 0; this class sets no unit or limit.
     */
    private int maxBandwidth;
    private Boolean enableRecording;
    private Boolean messageOverlayEnabled;
    private String messageOverlayContent;
    /**
     * Duration and transparency are boxed and may be null; speed, colour, font size and position
     * are free strings that nothing here checks.
     */
    private Integer messageOverlayDisplayDuration;
    private Integer messageOverlayTransparency;
    private String messageOverlaySpeed;
    private String messageOverlayColor;
    private String messageOverlayFontSize;
    private String messageOverlayPosition;
    /**
     * Two copies of one meeting that differ here were taken before and after a change.
     */
    private long lastModifiedTime;
    /**
     * The three lists stay null until set; nothing here swaps null for an empty list, so check
     * before iterating. Every element must also be serializable for the meeting to serialize.
     */
    private List<RestContact> contacts;
    private List<RestUser> users;
    private List<RestEndpoint> endpoints;
    /**
     * url and owner have getters but no setters, so no code in this class assigns them.
     */
    private String url;
    private String owner;
    private String vmr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public RestUser getApplicant() {
        return applicant;
    }

    public void setApplicant(RestUser applicant) {
        this.applicant = applicant;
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

    public int getNumericId() {
        return numericId;
    }

    public void setNumericId(int numericId) {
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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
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

    public int getMaxBandwidth() {
        return maxBandwidth;
    }

    public void setMaxBandwidth(int maxBandwidth) {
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

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this meeting; the
     * list setters likewise keep the list passed in.
     */
    public List<RestContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<RestContact> contacts) {
        this.contacts = contacts;
    }

    public List<RestUser> getUsers() {
        return users;
    }

    public void setUsers(List<RestUser> users) {
        this.users = users;
    }

    public List<RestEndpoint> getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(List<RestEndpoint> endpoints) {
        this.endpoints = endpoints;
    }

    public String getUrl() {
        return url;
    }

    public String getOwner() {
        return owner;
    }

    public String getVmr() {
        return vmr;
    }

    /**
     * Of vmr, url and owner, only vmr has a setter.
     */
    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    @Override
    public String toString() {
        // Prints only id, numericId, name, status, startTime, duration and lastModifiedTime;
        // applicant, lists, endpoint, location and overlay fields are left out.
        return "RestMeeting{id=" + id + ", numericId=" + numericId + ", name=" + name + ", status=" + status
                + ", startTime=" + startTime + ", duration=" + duration + ", lastModifiedTime=" + lastModifiedTime + "}";
    }
}
