/*
 * Holds one endpoint record as 33 plain mutable fields with getters and setters and no logic of
 * its own. Each field is a boxed or reference type, so null can stand for a value that was never
 * provided. The all-arguments constructor copies each argument straight into the field of the same
 * name. Nothing here checks ranges or formats, or links between related fields, so callers must
 * keep values such as the paired flags and sort indexes consistent themselves.
 */
package com.melderel.ev.db;

/**
 * Entity mapped to table "REST_ENDPOINT_".
 */
public class RestEndpoint_ {

    /**
     * This is a boxed Long, so an endpoint can exist with no id at all; it stays null until one is
     * set.
     */
    private Long id;
    private String type;
    private String name;
    private String ip;
    /**
     * Being a Boolean rather than a boolean gives three states: true, false and null. Code that
     * unboxes it must check for null first, or it throws NullPointerException.
     */
    private Boolean available;
    private Integer orgId;
    private String orgName;
    private Integer unitId;
    private String unitName;
    /**
     * This flag is stored apart from primaryVSSortIndex. Setting either one leaves the other
     * unchanged, so an index can remain set while the flag is false or null.
     */
    private Boolean inPrimaryVS;
    private Integer primaryVSSortIndex;
    /**
     * This flag and secondaryVSSortIndex are likewise independent of each other and of the primary
     * pair. Nothing here prevents an endpoint from having both flags true.
     */
    private Boolean inSecondaryVS;
    private Integer secondaryVSSortIndex;
    /**
     * sortIndex is a third ordering value, separate from both VS-specific indexes. Null sorts
     * nowhere by itself, so any comparator using it must handle that case.
     */
    private Integer sortIndex;
    /**
     * These String fields accept any text, including empty strings. No format check is applied on
     * construction or on set.
     */
    private String e164;
    private String callType;
    private String callNumber;
    private String outwardType;
    /**
     * Like the other Boolean fields, master may be null as well as true or false.
     */
    private Boolean master;
    private String sipUrl;
    private String deviceStatus;
    private String adminId;
    private String adminPassword;
    private String deviceName;
    private String description;
    private String serialNumber;
    private String softwareVersion;
    /**
     * These Integer fields are stored exactly as given, with no bounds check. A negative or zero
     * value is kept unchanged, and null is kept as null.
     */
    private Integer callSpeed;
    private String contact;
    private String contactEmail;
    private String contactPhone;
    /**
     * userCapacity may be null, so arithmetic that unboxes it throws NullPointerException when it
     * is unset.
     */
    private Integer userCapacity;
    private String imageURL;

    public RestEndpoint_() {
    }

    /**
     * Parameters follow the field declaration order. Long runs share a type, such as the String
     * arguments from e164 through outwardType and from deviceName through softwareVersion, so a
     * swapped pair compiles and lands in the wrong fields. Each argument is stored as passed, with
     * no validation or defaults.
     */
    public RestEndpoint_(Long id, String type, String name, String ip, Boolean available, Integer orgId, String orgName, Integer unitId, String unitName, Boolean inPrimaryVS, Integer primaryVSSortIndex, Boolean inSecondaryVS, Integer secondaryVSSortIndex, Integer sortIndex, String e164, String callType, String callNumber, String outwardType, Boolean master, String sipUrl, String deviceStatus, String adminId, String adminPassword, String deviceName, String description, String serialNumber, String softwareVersion, Integer callSpeed, String contact, String contactEmail, String contactPhone, Integer userCapacity, String imageURL) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.ip = ip;
        this.available = available;
        this.orgId = orgId;
        this.orgName = orgName;
        this.unitId = unitId;
        this.unitName = unitName;
        this.inPrimaryVS = inPrimaryVS;
        this.primaryVSSortIndex = primaryVSSortIndex;
        this.inSecondaryVS = inSecondaryVS;
        this.secondaryVSSortIndex = secondaryVSSortIndex;
        this.sortIndex = sortIndex;
        this.e164 = e164;
        this.callType = callType;
        this.callNumber = callNumber;
        this.outwardType = outwardType;
        this.master = master;
        this.sipUrl = sipUrl;
        this.deviceStatus = deviceStatus;
        this.adminId = adminId;
        this.adminPassword = adminPassword;
        this.deviceName = deviceName;
        this.description = description;
        this.serialNumber = serialNumber;
        this.softwareVersion = softwareVersion;
        this.callSpeed = callSpeed;
        this.contact = contact;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.userCapacity = userCapacity;
        this.imageURL = imageURL;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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
     * Returns the boxed value as stored. Assigning it to a primitive boolean throws
     * NullPointerException when available was never set.
     */
    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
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

    /**
     * Returns the flag only. Whether primaryVSSortIndex holds a meaningful value is not checked
     * here, so read both when ordering.
     */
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

    /**
     * May return null. Callers testing it in an if condition must guard against unboxing a null.
     */
    public Boolean getMaster() {
        return master;
    }

    public void setMaster(Boolean master) {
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

    public Integer getCallSpeed() {
        return callSpeed;
    }

    public void setCallSpeed(Integer callSpeed) {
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

    public Integer getUserCapacity() {
        return userCapacity;
    }

    public void setUserCapacity(Integer userCapacity) {
        this.userCapacity = userCapacity;
    }

    /**
     * The URL is returned exactly as stored. It is not parsed, so a malformed or empty value comes
     * back unchanged.
     */
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
