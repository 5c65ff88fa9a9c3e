package com.melderel.ev.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The network-state service that logout stops. Nothing starts it: App and BaseActivity keep the
 * network flag themselves.
 */
public class NetworkStateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: null tells the system no client can bind.
        return null;
    }
}
