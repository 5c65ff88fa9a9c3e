/*
 * Holds what the sign-in returned: a token, the user's id and contact details, and server-side
 * call settings, as a plain mutable bean.
 */
package com.melderel.ev.api.model;

/**
 * The signed-in user, as the sign-in reported it.
 */
public class RestLoginResp {
    /**
     * token, callNumber, vmr and appServerType have setters but no getters here, so they can be
     * filled but not read back through this class.
     */
    private String token;
    /**
     * Kept as a long here, while SystemCache.getUserId narrows it to int with a plain cast.
     */
    private long id;
    private String name;
    private String displayName;
    private String cellphone;
    private String telephone;
    private String email;
    private String callNumber;
    private String vmr;
    private String appServerType;

    public void setToken(String token) {
        this.token = token;
    }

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    public void setAppServerType(String appServerType) {
        this.appServerType = appServerType;
    }
}
