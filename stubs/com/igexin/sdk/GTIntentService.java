/*
 * Stand-in for a push service's callback service (an outside service, not rebuilt). The app
 * subclasses it and overrides the callbacks; all of them do nothing here.
 *
 * A message reaches it as an ordinary service start (see PushManager.sendMessage): the Intent
 * carries EXTRA_PAYLOAD_ID and EXTRA_PAYLOAD, and onStartCommand hands them to
 * onReceiveMessageData on the calling (main) thread, then stops that start with stopSelf(startId).
 * An Intent without EXTRA_PAYLOAD_ID and EXTRA_PAYLOAD delivers nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GTIntentService extends Service {

    /** String extra: the id of the message handed on. */
    public static final String EXTRA_PAYLOAD_ID = "com.igexin.sdk.extra.PAYLOAD_ID";

    /** byte[] extra: the message body; may be absent or null, and is then delivered as null. */
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.extra.PAYLOAD";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (intent.hasExtra(EXTRA_PAYLOAD_ID) || intent.hasExtra(EXTRA_PAYLOAD))) {
            GTTransmitMessage msg = new GTTransmitMessage(
                    intent.getStringExtra(EXTRA_PAYLOAD_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD));
            onReceiveMessageData(this, msg);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
