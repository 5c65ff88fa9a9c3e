/*
 * Stand-in for a USB camera vendor's API (a device, not served): there is no such camera here.
 */
package com.mingri.uvc;

public final class MingriUvcApiWrapper {
    private MingriUvcApiWrapper() {
    }

    public static void setExclusiveMode(boolean exclusive) {
    }
}
