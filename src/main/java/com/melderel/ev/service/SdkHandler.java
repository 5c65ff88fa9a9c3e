/*
 * Turns messages queued on a background looper into calls on an SdkManager, one switch case per
 * message code, so every SDK call runs one at a time on that looper's thread. Senders pass
 * arguments in three ways: arg1 as a number or a flag where 1 means true, obj as a string, or
 * Bundle data under fixed keys. Statistics polling reposts itself every 3000 ms once started.
 * Exceptions from any case are caught and logged, so the looper goes on handling later messages.
 */
package com.melderel.ev.service;

import android.os.HandlerThread;
import android.os.Message;

import com.melderel.ev.event.AvatarUploadEvent;
import com.melderel.ev.login.LoginParams;
import com.melderel.ev.sdk.ChannelStatList;
import com.melderel.ev.sdk.SdkManager;
import com.melderel.ev.utils.Utils;

import java.io.File;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

public class SdkHandler extends BaseSafelyHandler<SdkManager> {

    /**
     * Logger is kept per instance, and every case logs under the SdkHandler category.
     */
    private Logger LOG = Logger.getLogger(SdkHandler.class);

    /**
     * Each code below is a case label in one switch, so all values must differ; reusing a value
     * fails to compile. Both the 10xxx and 20xxx ranges are in use, for example 10006 for mic
     * enable and 20006 for hang-up.
     */
    static final int HANDLER_SDK_INIT = 10001;
    static final int HANDLER_SDK_DRECTION = 10002;
    static final int HANDLER_SDK_SWITCH_CAMERA = 10003;
    static final int HANDLER_SDK_TOGGLE_VIDEO_MUTE = 10004;
    static final int HANDLER_SDK_MIC_MUTE = 10005;
    static final int HADLER_HANG_UP = 20006;
    static final int HANDLER_MIC_ENABLE = 10006;
    static final int HANDLER_HARD_DECODING = 10007;
    static final int HANDLER_ISCALLING = 10008;
    static final int HANDLER_VIDEO_ENABLE = 10009;
    static final int HANDLER_CHANGE_DISPLAYNAME = 10013;
    static final int HANDLER_SDK_ACCEPTCALL = 10012;
    static final int HANDLER_SDK_GET_STATISTICS = 10014;
    static final int HANDLER_LOGIN = 20001;
    static final int HANDLER_LOGOUT = 20002;
    static final int HANDLER_DECLINECALL = 20003;
    static final int HANDLER_JOIN_MY_MEETING_ROOM = 20005;

    static final int HANDLER_REMOVE_CALL_LOG = 10015;

    static final int HANDLER_SDK_ENABLE_HD = 10016;

    static final int HANDLER_SDK_RELOAD_CAMERA = 10017;

    static final int HANDLER_SDK_ENABLE_HFPS = 10018;
    static final int HANDLER_UPLOAD_AVATAR = 20007;

    static final int HANDLER_USER_PASSWORD = 20008;

    static final int HANDLER_USER_LOGPATH = 20009;
    static final int HANDLER_ANONYMOUS_JOIN_MEETING = 20010;

    static final int HANDLER_CALL_SPEED = 20011;
    static final int HANDLER_VALIDATEPWD = 20012;
    static final int HANDLER_SDK_SAVE_USER_IMAGE = 10026;
    static final int HANDLER_SDK_PHONE_STATE=10027;
    static final int HANDLER_SDK_USER_SPEAKER=10028;
    /**
     * getLooper returns null if the thread was never started, so the HandlerThread must be started
     * before this handler is built.
     */
    SdkHandler(HandlerThread thread, SdkManager manager) {
        super(thread.getLooper(), manager);
    }

    @Override
    public void handleMessage(SdkManager sdkManager, Message msg) {
        try {
            switch (msg.what) {
                case HANDLER_SDK_INIT:
                    LOG.info("initSDK");
                    sdkManager.initSDK();
                    break;
                case HANDLER_SDK_DRECTION:
                    sdkManager.setDeviceRotation(msg.arg1);
                    break;
                case HANDLER_SDK_SWITCH_CAMERA:
                    sdkManager.switchCamera(msg.arg1);
                    break;
                case HANDLER_SDK_TOGGLE_VIDEO_MUTE:
                    // Only arg1 == 1 turns video on; 0 or any other value passes false, and the
                    // other flag cases below work the same way.
                    sdkManager.enableVideo(msg.arg1 == 1);
                    break;
                case HANDLER_SDK_MIC_MUTE:
                    sdkManager.setMicMute(msg.arg1 == 1);
                    break;
                case HANDLER_MIC_ENABLE:
                    sdkManager.micEnabled();
                    break;
                case HANDLER_HARD_DECODING:
                    sdkManager.isHardDecoding(msg.arg1 == 1);
                    break;
                case HANDLER_ISCALLING:
                    sdkManager.isCalling();
                    break;
                case HANDLER_VIDEO_ENABLE:
                    sdkManager.cameraEnabled();
                    break;
                case HANDLER_SDK_GET_STATISTICS:
                    // A null result skips the post, but the next poll is still scheduled.
                    ChannelStatList statistics = sdkManager.getMediaStatics();
                    if (statistics != null)
                        EventBus.getDefault().post(statistics);
                    // Each call queues the next one, so polling runs until the pending message is
                    // removed from the queue. Sending this code twice from outside starts two
                    // chains, which gives two polls per 3 seconds. If getMediaStatics throws, this
                    // line is skipped and that chain stops.
                    sendEmptyMessageDelayed(HANDLER_SDK_GET_STATISTICS, 3000);
                    break;
                // login

                case HANDLER_LOGIN:
                    // If the bundle has no parcel under this key, avLogin receives null.
                    LoginParams params = ((LoginParams) msg.getData().getParcelable("com.melderel.Keys.DATA"));
                    sdkManager.avLogin(params);
                    break;
                case HANDLER_LOGOUT:
                    sdkManager.avLogout();
                    break;
                case HANDLER_DECLINECALL:
                    sdkManager.declineCall();
                    break;
                case HADLER_HANG_UP:
                    sdkManager.hangUp();
                    break;
                case HANDLER_JOIN_MY_MEETING_ROOM:
                    // getBoolean gives false when the key is missing, so the value is then treated
                    // as not a number.
                    boolean isNumber = msg.getData().getBoolean("join.Meeting_number");
                    String number = msg.getData().getString("join.myMeeting");
                    // The number goes through Utils.hidePassword before it is logged, so the raw
                    // string is never written to the log.
                    LOG.info("joinMeeting : " + isNumber + "," + Utils.hidePassword(number));
                    sdkManager.diaOut(number, isNumber);
                    break;
                case HANDLER_SDK_ACCEPTCALL:
                    sdkManager.answerCall(msg.arg1 == 1);
                    // falls through to the display name update
                case HANDLER_CHANGE_DISPLAYNAME:
                    // With a null obj, an accepted call only answers and the display name is left
                    // unchanged.
                    String displayName =  (String) msg.obj;
                    if (displayName!=null) {
                        sdkManager.changeDisplayName(displayName);
                    }
                    break;
                case HANDLER_UPLOAD_AVATAR:
                    String pathName = (String) msg.obj;
                    // Either failure path posts an AvatarUploadEvent with success false, so
                    // subscribers get an event whether or not the SDK is called.
                    if (pathName != null) {
                        File file = new File(pathName);
                        if (file.exists()) {
                            sdkManager.uploadAvatar(file);
                        } else {
                            EventBus.getDefault().post(new AvatarUploadEvent(false, "save bitmap to sdcard failed"));
                        }
                    } else {
                        EventBus.getDefault().post(new AvatarUploadEvent(false, "No bitmap or Recycled in Extras data"));
                    }
                    break;
                case HANDLER_USER_PASSWORD:
                    String oldPwd = msg.getData().getString("oldPwd");
                    String newPwd = msg.getData().getString("newPwd");
                    // changePassWord takes the new password first and the old one second, the
                    // reverse of the order the values are read.
                    sdkManager.changePassWord(newPwd, oldPwd);
                    break;
                case HANDLER_USER_LOGPATH:
                    sdkManager.getObtainLogPath();
                    break;
                case HANDLER_ANONYMOUS_JOIN_MEETING:
                    // String.valueOf turns a null obj into the text "null" rather than passing
                    // null.
                    sdkManager.registerSIPServer(String.valueOf(msg.obj));
                    break;
                case HANDLER_CALL_SPEED:
                    sdkManager.setBandwidth(msg.arg1);
                    break;
                case HANDLER_REMOVE_CALL_LOG:
                    // A null obj is passed on as null; an obj that is not a String throws
                    // ClassCastException, which the catch below logs.
                    sdkManager.removeCallLog((String) msg.obj);
                    break;
                case HANDLER_SDK_ENABLE_HD:
                    sdkManager.enableHD(msg.arg1 == 1);
                    break;
                case HANDLER_SDK_RELOAD_CAMERA:
                    sdkManager.reLoadCamera();
                    break;
                case HANDLER_SDK_ENABLE_HFPS:
                    sdkManager.enableHighFPS(msg.arg1 == 1);
                    break;
                case HANDLER_SDK_SAVE_USER_IMAGE:
                    String path = (String) msg.obj;
                    // new File(null) throws NullPointerException, so a missing path ends up logged
                    // by the catch instead of reaching the SDK.
                    sdkManager.updateVideoUserImage(new File(path));
                    break;
                case HANDLER_SDK_PHONE_STATE:
                    sdkManager.onPhoneStateChange(msg.arg1 == 1);
                    break;
                case HANDLER_SDK_USER_SPEAKER:
                    sdkManager.onEnableSpeaker(msg.arg1 == 1);
                    break;
            }
        } catch (Exception e) {
            // The log line holds the message and the stack trace. Nothing is rethrown, so the
            // message is simply dropped.
            LOG.error("SdkHandler: " + e.getMessage(), e);
        }
    }
}
