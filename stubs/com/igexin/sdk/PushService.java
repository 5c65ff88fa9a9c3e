/*
 * Stand-in for a push service's background service (an outside service, not rebuilt). It keeps no
 * connection to anything; binding to it gives nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
