/*
 * Callback that runs a meeting control action against the given activity.
 */
package com.melderel.ev;

import android.app.Activity;

public interface  MeetingControlListener {

    void onClick(final Activity activity);
}
