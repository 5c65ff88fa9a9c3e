/*
 * Carries a group's id, name and member contacts as a Serializable bean with plain getters and
 * setters.
 */
package com.melderel.ev.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of contacts of the signed-in user.
 */
public class RestGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Null until set; Java serialization of the group also needs each RestContact in the list to
     * be serializable.
     */
    private List<RestContact> contacts;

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

    public List<RestContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<RestContact> contacts) {
        this.contacts = contacts;
    }
}
