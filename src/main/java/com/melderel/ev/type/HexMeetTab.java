package com.melderel.ev.type;

import org.apache.commons.lang3.StringUtils;

/**
 * The four tabs of the main screen. The tab name is what the main screen saves in its instance
 * state and reads back through fromTabName.
 */
public enum HexMeetTab {
    CONFERENCE("conference"),
    DIALING("dialing"),
    CONTACT("contact"),
    ME("me"),
    ;

    /**
     * These names are stored in saved instance state. Renaming one makes an older saved state open
     * CONFERENCE.
     */
    private String tabName;

    private HexMeetTab(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * An empty or unknown name gives CONFERENCE, the first tab.
     */
    public static HexMeetTab fromTabName(String tabName) {
        // StringUtils.isEmpty treats null and "" alike, so a missing saved state also falls back
        // to CONFERENCE.
        if (!StringUtils.isEmpty(tabName)) {
            for (HexMeetTab tab : values()) {
                if (tab.getTabName().equals(tabName)) {
                    return tab;
                }
            }
        }
        return CONFERENCE;
    }

}
