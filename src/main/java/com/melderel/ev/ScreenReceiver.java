/*
 * Tracks whether the screen is locked by turning system screen broadcasts into calls to
 * App.setScreenLocked.
 */
package com.melderel.ev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.util.Locale;

import org.apache.log4j.Logger;

public class ScreenReceiver extends BroadcastReceiver {

    private static Logger log = Logger.getLogger(ScreenReceiver.class);
    /**
     * Logs every message it receives, whatever its content. Nothing in this class posts to it.
     */
    final static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            log.info("relogin succeeded after locale change to " + Locale.getDefault().getLanguage());
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Screen-on alone changes nothing. The state becomes unlocked only on USER_PRESENT and
        // locked on SCREEN_OFF.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // the screen may still be locked; wait for USER_PRESENT
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            App.setScreenLocked(false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            App.setScreenLocked(true);
        }
    }


    @SuppressWarnings("deprecation")
    public boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The deprecated PowerManager.isScreenOn reports whether the display is on, not whether
        // the device is unlocked.
        return powerManager.isScreenOn();
    }
}
