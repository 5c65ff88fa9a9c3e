/*
 * Stand-in for an outside list widget that no registry serves: builds the swipe menu of a row.
 */
package com.widget;

public interface SwipeMenuCreator {

    /**
     * Fills the given menu with items. Called each time the list binds a row view; the menu's
     * view type tells which kind of row it belongs to.
     */
    void create(SwipeMenu menu);
}
