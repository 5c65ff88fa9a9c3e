package com.melderel.ev.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts to add to a group, by contact id.
 */
public class RestGroupContactLink {
    private List<Integer> contactIds = new ArrayList<>();

    public List<Integer> getContactIds() {
        // This never returns null. A field left null is replaced by an empty list that the caller
        // can add to.
        if (contactIds == null) {
            contactIds = new ArrayList<>();
        }
        return contactIds;
    }
}
