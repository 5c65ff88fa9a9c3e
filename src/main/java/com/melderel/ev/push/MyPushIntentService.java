/*
 * Receives callbacks from the Getui push SDK. Transmitted payloads are turned into a string and
 * acted on only while the screen is unlocked and the app is in the foreground. A
 * database_data_updated message triggers the refresh listener. A p2p_call_offline_notification
 * message asks for SIP registration, then records a call row through CallRecordManager and App.
 * When a client id arrives, the logged-in user's name is bound as the push alias and the outcome
 * is stored in RuntimeData. Going offline clears that flag. Both listeners are static, so every
 * service instance shares whatever the static setters stored last.
 */
package com.melderel.ev.push;

import android.content.Context;
import android.util.Log;

import com.melderel.ev.App;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.utils.CallRecordManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.apache.log4j.Logger;

public class MyPushIntentService extends GTIntentService {

    /**
     * A single listener per process; each call to setOnRefreshListener replaces the previous one.
     */
    private static RefreshListener refreshListener;

    private static SipRegisterListener sipRegisterListener;

    private Logger log = Logger.getLogger(getClass());

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        log.info("onReceiveMessageData :" + msg.getPayloadId());

        byte[] payload = msg.getPayload();

        // The empty default makes the contains checks below simply fail for a null payload.
        String data = "";
        if (payload != null) {
            // Decodes with the platform default charset.
            data = new String(payload);
            log.info("received TransmissionContent=" + data);
        }

        boolean isForeground = !App.isScreenLocked() && App.isForground();
        log.info("get" + isForeground);
        if (!App.isScreenLocked() && App.isForground()) {
            // When a refresh listener exists, the method returns right after the refresh. A
            // payload that also contains the call tag then records no call. Without a listener it
            // falls through to that check.
            if (data.contains("database_data_updated")) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    return;
                }
            }
            if (data.contains("p2p_call_offline_notification")) {
                // Called before the payload is validated, so a registration is requested even for
                // a malformed message. AppService sets sipRegisterListener when it is created; a
                // push that comes before that registers nothing.
                if (sipRegisterListener != null) {
                    sipRegisterListener.onRegisterRequired();
                }
                // payload format: <tag>:<peer sip number>:<is video call>:<start time>
                String[] array = data.split(":");
                // Example: "p2p_call_offline_notification:1001:true:12345" splits into 4 parts.
                // The peer is "1001", the video flag is "true" and the start time is 12345. A peer
                // number containing ':' would shift every later field, and parts past the fourth
                // are ignored.
                if (array.length < 4) {
                    log.warn("invalid p2p_call_offline_notification payload: " + data);
                    return;
                }
                String sipUri = array[1];
                String isCallVideo = array[2];
                long callTime;
                try {
                    callTime = Long.parseLong(array[3].trim());
                } catch (NumberFormatException e) {
                    log.warn("invalid start time in p2p_call_offline_notification payload: " + data);
                    return;
                }
                RestCallRow_ callRow = new RestCallRow_();
                // Boolean.parseBoolean gives true only for "true" in any case; any other text,
                // including "1", gives false.
                callRow.setIsVideoCall(Boolean.parseBoolean(isCallVideo));
                callRow.setPeerSipNum(sipUri);
                callRow.setStartTime(callTime);
                // The row is stored with zero duration.
                callRow.setDuration(0L);

                CallRecordManager.insert(callRow);

                App.setIncomingCallRecord(callRow);

            }

        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        log.info("received clientid=" + clientid);
        // With no cached login response there is no alias to bind, and the RuntimeData flag is
        // left as it was.
        if (SystemCache.getInstance().getLoginResponse() != null) {
            // The alias is the login name. The SDK reports the bind outcome again later through
            // onReceiveCommandResult with action 10010.
            boolean isSuccess = PushManager.getInstance().bindAlias(App.getInstance().getContext(), SystemCache.getInstance().getLoginResponse().getName());
            log.info("clientid=" + clientid + " bindAlias=" + isSuccess + " alias=" + SystemCache.getInstance().getLoginResponse().getName());
            RuntimeData.setBoundGetuiAlias(isSuccess);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // Only the offline transition changes state. Coming back online leaves the flag false
        // until the next client id triggers a new bind.
        if (!online) {
            RuntimeData.setBoundGetuiAlias(false);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // 10010: bind alias result
        if (action == 10010) {
            // The cast depends on action 10010 messages being BindAliasCmdMessage instances.
            BindAliasCmdMessage bindAliasCmdMessage = (BindAliasCmdMessage) cmdMessage;
            Log.d("GTIntentService", "bind alias result sn = " + bindAliasCmdMessage.getSn() + ", code = " + bindAliasCmdMessage.getCode());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        log.info("onNotificationMessageArrived " + msg.getTitle());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        log.info("onNotificationMessageClicked " + msg.getTitle());
    }


    /**
     * Passing null stops the database_data_updated refresh. Those messages then fall through to
     * the call check.
     */
    public static void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Passing null makes the call notification skip the registration request but still record the
     * call.
     */
    public static void setSipRegisterListener(SipRegisterListener listener) {
        sipRegisterListener = listener;
    }

    public interface SipRegisterListener {
        void onRegisterRequired();
    }
}
