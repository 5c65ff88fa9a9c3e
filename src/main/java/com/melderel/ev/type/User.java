/*
 * Holds one directory user's fields, each with a getter and setter pair, and has a toString for
 * log lines.
 */
package com.melderel.ev.type;

import java.io.Serializable;

/**
 * A user of the server directory. Serializable, as it travels in an intent extra to the user
 * detail screen.
 */
public class User implements Serializable {

    /**
     * Kept fixed so that a User written into an intent extra still reads back after fields are
     * added or removed; changing a field's type in a way that does not fit the old form makes
     * reading the extra fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 until set, so a User built without setId has id 0.
     */
    private int id;
    private String userName;
    private String displayName;
    private String email;
    private String imageUrl;
    private String mobile;
    private String telephone;
    private String callNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    /**
     * Only id, userName, displayName and callNumber appear here; email, imageUrl, mobile and
     * telephone stay out of log output.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", callNumber='" + callNumber + '\'' +
                '}';
    }
}
