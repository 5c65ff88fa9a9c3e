/*
 * Holds the fields of one meeting room. Every field is private and has a setter but no getter,
 * equals or toString, so a value can be set through this class but not read back through it.
 */
package com.melderel.ev.type;

/**
 * A meeting room endpoint, built from the REST endpoint by Convertor.
 */
public class MeetingRoom {

    /**
     * A long here, while the Contact id is an int and the org and unit ids below are ints.
     */
    private long id;
    private String name;
    private String type;
    private String ip;
    private int orgId;
    private String orgName;
    private int unitId;
    private String unitName;
    private String e164;
    private String callType;
    private String callNumber;
    private String outwardType;
    /**
     * Stays false until setMaster(true) is called.
     */
    private boolean master;
    private String sipUrl;
    private String deviceStatus;
    private String deviceName;
    /**
     * Like userCapacity and the other int fields, this reads 0 until it is set, so an unset value
     * and a real 0 look the same.
     */
    private int callSpeed;
    private int userCapacity;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setOutwardType(String outwardType) {
        this.outwardType = outwardType;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setSipUrl(String sipUrl) {
        this.sipUrl = sipUrl;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCallSpeed(int callSpeed) {
        this.callSpeed = callSpeed;
    }

    public void setUserCapacity(int userCapacity) {
        this.userCapacity = userCapacity;
    }
}
