/*
 * Stand-in for a push service's client entry point (an outside service, not rebuilt). Nothing is
 * sent to or received from a server: it writes what it is given to the app's debug logger, and
 * sendMessage hands a message to the app's GTIntentService subclass as a real push would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts no push service here, unlike the real SDK.
     */
    public void initialize(Context context) {
        log("initialize");
    }

    /** Keeps the logger; later calls on this manager write a line to it. */
    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        log("debug logger set");
    }

    /** Reports success; no server is asked. */
    public boolean bindAlias(Context context, String alias) {
        log("bindAlias " + alias);
        return true;
    }

    /**
     * Hands a message to the app as a push would: finds the service declared in the app's manifest
     * whose class extends GTIntentService and starts it with context.startService, the Intent
     * carrying GTIntentService.EXTRA_PAYLOAD_ID and GTIntentService.EXTRA_PAYLOAD. On a device the
     * service then runs and its onReceiveMessageData is called; under Robolectric startService only
     * records the Intent, which a test can take (ShadowApplication.getNextStartedService) and start
     * the service with.
     *
     * @throws IllegalStateException if the manifest declares no GTIntentService subclass
     */
    public void sendMessage(Context context, String payloadId, byte[] payload) {
        ServiceInfo service = findIntentService(context);
        if (service == null) {
            throw new IllegalStateException("no GTIntentService declared in the manifest of "
                    + context.getPackageName());
        }
        Intent intent = new Intent();
        intent.setClassName(service.packageName, service.name);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD_ID, payloadId);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        log("sendMessage " + payloadId + " to " + service.name);
        // The real sendMessage sends the data up to the push server; this stub instead starts the
        // app's own GTIntentService subclass with it.
        context.startService(intent);
    }

    private static ServiceInfo findIntentService(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.services == null) {
            return null;
        }
        for (ServiceInfo service : info.services) {
            try {
                Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(cls)) {
                    return service;
                }
            } catch (ClassNotFoundException e) {
                // A declared service that cannot be loaded is not a candidate.
            }
        }
        return null;
    }

    private void log(String line) {
        IUserLoggerInterface current = logger;
        if (current != null) {
            current.log(line);
        }
    }
}
