/*
 * Callbacks for network connection, disconnection and change events.
 */
package com.melderel.ev;

public interface NetworkStatusCallback {
    void onConnected();
    void onDisconnected();
    void onChanged();
}
