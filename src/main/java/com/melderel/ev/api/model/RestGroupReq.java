/*
 * Carries a group's id, its new name and its user id for an update request; every field is a plain
 * mutable property.
 */
package com.melderel.ev.api.model;

/**
 * A group's new values, as sent to update it.
 */
public class RestGroupReq {
    private int id;
    private String name;
    /**
     * Reads 0 when never set, like id.
     */
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
