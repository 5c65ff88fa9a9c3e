/*
 * ApiClient's default Gson fills these fields by their Java names, so a renamed field stops
 * matching its JSON key and silently stays at its default.
 */
package com.melderel.ev.api.model;

import java.io.Serializable;

/**
 * An entry of the signed-in user's contact list: id is the entry's own id, userId the user it
 * stands for.
 */
public class RestContact implements Serializable {
    /**
     * Kept fixed so that serialized copies still read back after compatible field changes; a
     * different value makes older copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both ids are int, so a key missing from the JSON leaves 0 rather than null.
     */
    private int id;
    private int userId;
    private String name;
    private String userName;
    private String callNumber;
    private String imageURL;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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

    @Override
    public String toString() {
        // Leaves out imageURL; every other field is printed, null ones as "null".
        return "RestContact{id=" + id + ", userId=" + userId + ", name=" + name + ", userName=" + userName
                + ", callNumber=" + callNumber + ", status=" + status + "}";
    }
}
