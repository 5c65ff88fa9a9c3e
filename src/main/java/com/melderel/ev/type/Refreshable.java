/*
 * Names the refreshable tabs, each with a numeric index and a tab name, and maps a tab name back
 * to its constant.
 */
package com.melderel.ev.type;

import org.apache.commons.lang3.StringUtils;

public enum Refreshable {
    CONFERENCE(0x1, "conference"),
    CALLRECORD(0x2, "callrecord"),
    CONTACT(0x3, "contact"),
    PARTICIPANT(0x4, "participant"),
    ;

    private int index;
    private String tabName;

    private Refreshable(int index, String tabName) {
        this.index = index;
        this.tabName = tabName;
    }

    public int getIndex() {
        return index;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Matching is exact and case-sensitive; null, empty or unknown names all fall back to
     * CONFERENCE.
     */
    public static Refreshable fromTabName(String tabName) {
        if (!StringUtils.isEmpty(tabName)) {
            for (Refreshable r : values()) {
                if (r.getTabName().equals(tabName)) {
                    return r;
                }
            }
        }
        return CONFERENCE;
    }

}
