/*
 * Callbacks the host implements for whiteboard requests arriving from page JavaScript.
 */
package com.melderel.ev.whiteboard;

public interface IJs2NativeInterface {

    public void invalidateWebView();

    public void showBoard(String callback);

    public void hideBoard();
}
