/*
 * Holds one contact as plain mutable fields, boxed so that null can stand for a column with no
 * value. RestContact_Dao builds instances from cursor rows and binds their getters back into
 * statements.
 */
package com.melderel.ev.db;

/**
 * Entity mapped to table "REST_CONTACT_".
 */
public class RestContact_ {

    /**
     * This local primary key is separate from userId. It stays null until an insert writes the
     * SQLite row id back through RestContact_Dao.updateKeyAfterInsert.
     */
    private Long id;
    private Integer userId;
    private String name;
    private String userName;
    private String callNumber;
    private String imageURL;
    private String status;

    public RestContact_() {
    }

    /**
     * Parameter order matches the order in which RestContact_Dao.readEntity passes cursor values.
     * Because five neighbouring parameters are Strings, a reorder here would still compile and
     * would put values in the wrong fields.
     */
    public RestContact_(Long id, Integer userId, String name, String userName, String callNumber, String imageURL, String status) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.userName = userName;
        this.callNumber = callNumber;
        this.imageURL = imageURL;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
