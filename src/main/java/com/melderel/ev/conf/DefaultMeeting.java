/*
 * Supplies the starting RestMeeting values for a new meeting form.
 */
package com.melderel.ev.conf;

import com.melderel.ev.api.model.RestMeeting;

interface DefaultMeeting {
    RestMeeting getDefaultMeeting();
}
