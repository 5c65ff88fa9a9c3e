/*
 * Mutable bean with one getter and one setter per field and no checks or derived values. Some
 * fields are boxed (available, inPrimaryVS, inSecondaryVS and the three sort indexes) and can be
 * null, while the rest are primitives that fall back to 0 or false. Code reading a boxed field
 * must test it for null first, because unboxing null throws NullPointerException. The class is
 * Serializable, and every field here is non-transient, so all of them go into a serialized copy.
 */
package com.melderel.ev.api.model;

import java.io.Serializable;

/**
 * A meeting room device of the server.
 */
public class RestEndpoint implements Serializable {
    /**
     * Fixed at 1L so that a serialized copy still reads back after compatible changes such as an
     * added field; a different value makes older copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive: an endpoint without an id reads as 0, the same as an id of 0.
     */
    private int id;
    private String type;
    private String name;
    private String ip;
    /**
     * Null means the availability is unknown; if (endpoint.getAvailable()) throws
     * NullPointerException in that case, so compare with Boolean.TRUE.equals(...) instead.
     */
    private Boolean available;
    /**
     * orgId and unitId are primitives, so a missing organization or unit reads as 0 while its name
     * stays null.
     */
    private int orgId;
    private String orgName;
    private int unitId;
    private String unitName;
    /**
     * inPrimaryVS and its sort index are set independently: true with a null index is possible,
     * since nothing here ties the two together.
     */
    private Boolean inPrimaryVS;
    private Integer primaryVSSortIndex;
    private Boolean inSecondaryVS;
    private Integer secondaryVSSortIndex;
    /**
     * A nullable order key: Integer.compare(a.getSortIndex(), b.getSortIndex()) with a at 3 and b
     * at null throws NullPointerException, so nulls need their own rule before sorting.
     */
    private Integer sortIndex;
    private String e164;
    private String callType;
    private String callNumber;
    private String outwardType;
    /**
     * Unlike the boxed flags above, a primitive: it reads false both when set so and when never
     * set.
     */
    private boolean master;
    private String sipUrl;
    private String deviceStatus;
    private String adminId;
    private String adminPassword;
    private String deviceName;
    private String description;
    private String serialNumber;
    private String softwareVersion;
    /**
     * callSpeed and userCapacity are ints that default to 0; nothing here checks that they are
     * positive.
     */
    private int callSpeed;
    private String contact;
    private String contactEmail;
    private String contactPhone;
    private int userCapacity;
    private String imageURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns the boxed value as stored, null included; a caller that unboxes it inherits the null
     * rule of the field.
     */
    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Boolean getInPrimaryVS() {
        return inPrimaryVS;
    }

    public void setInPrimaryVS(Boolean inPrimaryVS) {
        this.inPrimaryVS = inPrimaryVS;
    }

    public Integer getPrimaryVSSortIndex() {
        return primaryVSSortIndex;
    }

    public void setPrimaryVSSortIndex(Integer primaryVSSortIndex) {
        this.primaryVSSortIndex = primaryVSSortIndex;
    }

    public Boolean getInSecondaryVS() {
        return inSecondaryVS;
    }

    public void setInSecondaryVS(Boolean inSecondaryVS) {
        this.inSecondaryVS = inSecondaryVS;
    }

    public Integer getSecondaryVSSortIndex() {
        return secondaryVSSortIndex;
    }

    public void setSecondaryVSSortIndex(Integer secondaryVSSortIndex) {
        this.secondaryVSSortIndex = secondaryVSSortIndex;
    }

    /**
     * Returns null when no order was set; two of these cannot be compared as ints until nulls are
     * handled.
     */
    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getE164() {
        return e164;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getOutwardType() {
        return outwardType;
    }

    public void setOutwardType(String outwardType) {
        this.outwardType = outwardType;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public String getSipUrl() {
        return sipUrl;
    }

    public void setSipUrl(String sipUrl) {
        this.sipUrl = sipUrl;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getCallSpeed() {
        return callSpeed;
    }

    public void setCallSpeed(int callSpeed) {
        this.callSpeed = callSpeed;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public int getUserCapacity() {
        return userCapacity;
    }

    public void setUserCapacity(int userCapacity) {
        this.userCapacity = userCapacity;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Stores the string as given; nothing here checks that it is a URL.
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
