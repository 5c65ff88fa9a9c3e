package com.melderel.ev.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.melderel.ev.cache.SystemCache;

import org.apache.log4j.Logger;

/**
 * Keeps SystemCache's network flag in step with the device's connectivity while it runs. It is
 * stopped at logout.
 */
public class NetworkStateService extends Service {

    private static Logger log = Logger.getLogger(NetworkStateService.class);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtil.isNetConnected(context);
            log.info("network connected: " + connected);
            SystemCache.getInstance().setNetworkConnected(connected);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SystemCache.getInstance().setNetworkConnected(NetworkUtil.isNetConnected(this));
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
