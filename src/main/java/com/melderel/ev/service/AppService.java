/*
 * Runs the conferencing SDK for the app as a bound Android service. It builds an SdkManagerImpl
 * and a background HandlerThread in onCreate. Most public methods pack their arguments into a
 * Message (a message type, 1/0 flags in arg1, values in obj or a Bundle) and queue it to
 * SdkHandler, so SDK work runs in send order on that thread. A few getters and setters call
 * sdkManager directly on the caller's thread. Call-state events from EventBus drive the audio mode
 * and the incoming-call screen, and headset and Bluetooth broadcasts become audio-route events
 * whose resulting route switches the speaker on or off.
 */
package com.melderel.ev.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceView;

import com.melderel.ev.App;
import com.melderel.ev.call.CallEvent;
import com.melderel.ev.call.CallIncomingActivity;
import com.melderel.ev.call.CallState;
import com.melderel.ev.login.LoginParams;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.push.MyPushIntentService;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.sdk.SdkManagerImpl;
import com.melderel.ev.utils.BitmapUtil;

import ev.common.EVCommon;

import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clients reach the running instance through the binder returned by onBind, and the push service
 * reaches it through the static listener set in onCreate.
 */
public class AppService extends Service implements MyPushIntentService.SipRegisterListener {
    private Logger LOG = Logger.getLogger(AppService.class);

    private boolean userInLogin = false;

    private AppServiceBinder mBinder = new AppServiceBinder();

    /**
     * Created in onCreate, so every direct sdkManager call here assumes onCreate has already run.
     */
    private SdkManagerImpl sdkManager;


    // sdk 操作线程
    private SdkHandler mSdkHandler;

    /**
     * Each field keeps the last task posted for its view, so a newer view can cancel an older task
     * that is still queued.
     */
    private SurfaceTask contentSurfaceTask, localSurfaceTask, previewSurfaceTask;
    private RemoteSurfaceTask remoteSurfaceTask;

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("onCreate()  AppService");

        // Paired with unregister in onDestroy so the bus stops delivering call events to a
        // destroyed service.
        EventBus.getDefault().register(this);
        // Makes this instance the static listener, so onRegisterRequired runs here.
        MyPushIntentService.setSipRegisterListener(this);
        sdkManager = new SdkManagerImpl();

        HandlerThread handlerThread = new HandlerThread("SdkHandlerThread");
        handlerThread.start();
        mSdkHandler = new SdkHandler(handlerThread, sdkManager);
        // The first message is delayed 200 ms after the thread starts; the handler's treatment of
        // HANDLER_SDK_INIT decides what that first step is.
        mSdkHandler.sendEmptyMessageDelayed(SdkHandler.HANDLER_SDK_INIT, 200);
    }

    public void releaseSdk() {
        sdkManager.release();
    }

    /**
     * logout, hangUp and declineCall each queue a bare message type; the handler runs it after any
     * work already queued.
     */
    public void logout() {
        mSdkHandler.sendEmptyMessage(SdkHandler.HANDLER_LOGOUT);
    }

    public void hangUp() {
        mSdkHandler.sendEmptyMessage(SdkHandler.HADLER_HANG_UP);
    }

    public void declineCall() {
        mSdkHandler.sendEmptyMessage(SdkHandler.HANDLER_DECLINECALL);
    }

    /**
     * @param myMeeting      会议号码或者ID
     * @param Meeting_number 是否是会议号码
     */
    public void joinMeeting(String myMeeting, boolean Meeting_number) {
        Message msg = Message.obtain();
        msg.what = SdkHandler.HANDLER_JOIN_MY_MEETING_ROOM;
        // getData creates an empty Bundle when the pooled message has none; the handler must read
        // these same two keys.
        Bundle data = msg.getData();
        data.putString("join.myMeeting", myMeeting);
        data.putBoolean("join.Meeting_number", Meeting_number);
        msg.setData(data);
        mSdkHandler.sendMessage(msg);
    }

    public void autoLogin() {
        LoginParams mLoginParams = new LoginParams();
        if (!LoginSetting.getInstance().getLoginServer().contains(".")) {
            mLoginParams.setServer(LoginSetting.getInstance().getLoginServer() + ".meeting.example");
        } else {
            mLoginParams.setServer(LoginSetting.getInstance().getLoginServer());
        }
        mLoginParams.setUser_name(LoginSetting.getInstance().getUserName());
        mLoginParams.setPassword(LoginSetting.getInstance().getPassWord());
        mLoginParams.setPort(LoginSetting.getInstance().getPort());
        LOG.info("autoLogin getAutoLogin :" + mLoginParams.toString());
        loginInThread(mLoginParams);

    }

    /**
     * Login runs on the SDK thread; the parameters travel as a Parcelable under the given key,
     * which the handler must read back.
     */
    public void loginInThread(LoginParams params) {
        Message msg = Message.obtain();
        msg.what = SdkHandler.HANDLER_LOGIN;
        Bundle data = msg.getData();
        data.putParcelable("com.melderel.Keys.DATA", params);
        msg.setData(data);
        mSdkHandler.sendMessage(msg);
    }

    /** A push tells of a call missed while offline: signing in again registers with SIP anew. */
    @Override
    public void onRegisterRequired() {
        LOG.info("onRegisterRequired");
        autoLogin();
    }

    /**
     * Queues the anonymous-join message type with the number as obj; the handler decides how that
     * message is used.
     */
    public void registerSIPServer(String personNumber) {
        LOG.info("registerSIPServer " + personNumber);
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_ANONYMOUS_JOIN_MEETING;
        message.obj = personNumber;
        mSdkHandler.sendMessage(message);
    }

    /**
     * Runs on the calling thread, not through the SDK handler queue.
     */
    public void zoomVideoByStreamType(EVCommon.StreamType streamType, float scaleFactor, float centerX, float centerY) {
        sdkManager.zoomVideoByStreamType(streamType, scaleFactor, centerX, centerY);
    }

    /**
     * Any exception from the SDK call is caught and only logged, so callers never see it.
     */
    public void passwordPolicy() {
        try {
            getpasswordPolicy();
        } catch (Exception e) {
            LOG.info("");
        }
    }

    public void getpasswordPolicy() {
        sdkManager.getPasswordPolicy();
    }

    /**
     * A non-null view is wrapped in a SurfaceTask whose injectSurface hands it to the SDK on the
     * SDK thread, while null clears the surface at once on the caller's thread.
     */
    public void setContentViewToSdk(SurfaceView contentView) {

        if (contentSurfaceTask != null) {
            // removeCallbacks only drops a task that is still queued; one that has already run is
            // unaffected.
            mSdkHandler.removeCallbacks(contentSurfaceTask);
        }
        if (contentView == null) {
            sdkManager.setContentSurface(null);
        } else {
            contentSurfaceTask = new SurfaceTask(contentView) {


                @Override
                protected void injectSurface(SurfaceView surfaceView) {
                    sdkManager.setContentSurface(surfaceView);
                }
            };
            mSdkHandler.post(contentSurfaceTask);
        }
    }

    public void setLocalViewToSdk(SurfaceView localView) {

        if (localSurfaceTask != null) {
            mSdkHandler.removeCallbacks(localSurfaceTask);
        }
        if (localView == null) {
            sdkManager.setLocalSurface(null);
        } else {
            localSurfaceTask = new SurfaceTask(localView) {
                @Override
                protected void injectSurface(SurfaceView surfaceView) {
                    sdkManager.setLocalSurface(surfaceView);
                }
            };
            mSdkHandler.post(localSurfaceTask);
        }
    }

    /**
     * Unlike the other views, the remote surface is set directly on the calling thread in both
     * cases, with no task and no cancelling.
     */
    public void setRemoteViewToSdk(SurfaceView remoteView) {

        if (remoteView == null) {
            sdkManager.setRemoteSurface(null);
        } else {
            sdkManager.setRemoteSurface(remoteView);
        }
    }

    public void removeCallLog(String callId) {
        Message msg = Message.obtain();
        msg.what = SdkHandler.HANDLER_REMOVE_CALL_LOG;
        msg.obj = callId;
        mSdkHandler.sendMessage(msg);
    }

    public void validatePassword(String newPassword) {
        sdkManager.validatePassword(newPassword);
    }

    /**
     * Same cancel-then-post pattern as setContentViewToSdk, applied to the preview surface.
     */
    public void setPreviewToSdk(SurfaceView previewView) {
        if (previewSurfaceTask != null) {
            mSdkHandler.removeCallbacks(previewSurfaceTask);
        }
        if (previewView == null) {
            sdkManager.setPreSurface(null);
        } else {
            previewSurfaceTask = new SurfaceTask(previewView) {
                @Override
                protected void injectSurface(SurfaceView surfaceView) {
                    sdkManager.setPreSurface(surfaceView);
                }
            };
            mSdkHandler.post(previewSurfaceTask);
        }
    }

    public void feedbackFiles(List<String> abs_logs_paths, String description, String mUsername) {
        // abs_logs_paths must be non-null, because its size is read for the log line.
        LOG.info("feedbackFiles() :" + abs_logs_paths.size() + "," + description + ",," + mUsername);
        sdkManager.uploadFeedbackFiles(abs_logs_paths, description, mUsername);
    }

    public String obtainLogPath() {
        return sdkManager.getObtainLogPath();
    }

    public void uploadAvatar(String path) {
        // obtain(mSdkHandler) sets the target, so sendToTarget queues it just like sendMessage.
        Message message = Message.obtain(mSdkHandler);
        message.what = SdkHandler.HANDLER_UPLOAD_AVATAR;
        message.obj = path;
        message.sendToTarget();

    }

    public void cameraDirection(int direction) {
        LOG.info("camera Direction " + direction);
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_DRECTION;
        message.arg1 = direction;
        mSdkHandler.sendMessage(message);

    }

    public void switchCamera(int index) {
        Message message = Message.obtain();
        message.arg1 = index;
        message.what = SdkHandler.HANDLER_SDK_SWITCH_CAMERA;
        mSdkHandler.sendMessage(message);
    }

    /**
     * Boolean options here and in the methods below travel as arg1 = 1 for true and 0 for false;
     * for example, enableVideo(false) queues arg1 0.
     */
    public void enableVideo(boolean enable) {
        LOG.info("enableVideo :" + enable);
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_TOGGLE_VIDEO_MUTE;
        message.arg1 = enable == true ? 1 : 0;
        mSdkHandler.sendMessage(message);

    }

    public void muteMic(boolean isMute) {
        sdkManager.setMicMute(isMute);
    }

    public void changeDisplayName(String displayName) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_CHANGE_DISPLAYNAME;
        message.obj = displayName;
        mSdkHandler.sendMessage(message);
    }

    /**
     * A fresh Bundle carries both passwords under "newPwd" and "oldPwd"; the handler must use the
     * same keys.
     */
    public void updatePassword(String oldPassword, String mPassword) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_USER_PASSWORD;
        Bundle b = new Bundle();
        b.putString("newPwd", mPassword);
        b.putString("oldPwd", oldPassword);
        message.setData(b);
        mSdkHandler.sendMessage(message);
    }

    public void updateVideoUserImage(String path) {
        Message message = Message.obtain(mSdkHandler);
        message.what = SdkHandler.HANDLER_SDK_SAVE_USER_IMAGE;
        message.obj = path;
        message.sendToTarget();
    }

    public void isHardDecoding(boolean isHardDecoding) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_HARD_DECODING;
        message.arg1 = isHardDecoding == true ? 1 : 0;
        mSdkHandler.sendMessage(message);
    }

    public void enableHD(boolean enabled) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_ENABLE_HD;
        message.arg1 = enabled == true ? 1 : 0;
        mSdkHandler.sendMessage(message);

    }

    public void enableHighFPS(boolean enabled) {
        LOG.info("switch_call_1080p ：" + enabled);
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_ENABLE_HFPS;
        message.arg1 = enabled == true ? 1 : 0;
        mSdkHandler.sendMessage(message);
    }

    public void acceptCall(boolean accept) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_ACCEPTCALL;
        message.arg1 = accept == true ? 1 : 0;
        mSdkHandler.sendMessage(message);
    }

    public boolean micEnable() {
        return sdkManager.micEnabled();
    }

    public boolean canmerEnable() {
        return sdkManager.cameraEnabled();
    }

    public boolean conferenceControllable() {
        return sdkManager.conferenceControllable();
    }

    public void enableSpeaker(boolean enable) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_USER_SPEAKER;
        message.arg1 = enable == true ? 1 : 0;
        mSdkHandler.sendMessage(message);
    }

    public void phoneStateChange(boolean isOffline) {
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_SDK_PHONE_STATE;
        message.arg1 = isOffline == true ? 1 : 0;
        mSdkHandler.sendMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder object is returned for every bind.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean isCalling() {
        return sdkManager.isCalling();
    }

    public void setVideoMode(boolean on) {
        sdkManager.setVideoActive(on);
    }

    /**
     * Pending statistics messages are removed first, so two calls in a row leave one queued
     * message rather than two.
     */
    public void startMediaStaticsLoop() {
        stopMediaStaticsLoop();
        mSdkHandler.sendEmptyMessage(SdkHandler.HANDLER_SDK_GET_STATISTICS);
    }

    public void stopMediaStaticsLoop() {
        // Only drops queued messages; a statistics message already being handled still finishes.
        mSdkHandler.removeMessages(SdkHandler.HANDLER_SDK_GET_STATISTICS);
    }

    public void reloadHardware() {
        mSdkHandler.sendEmptyMessage(SdkHandler.HANDLER_SDK_RELOAD_CAMERA);
    }

    // 只有扬声器路由时打开扬声器,其余路由一律关闭
    private void updateSpeakerStatus(String route) {
        if (route.equals("route.speaker")) {
            App.setSpeakerOn(true);
        } else {
            App.setSpeakerOn(false);
        }
    }

    /**
     * Only in-process clients can use this; they cast the binder and call getService to get the
     * service object.
     */
    public class AppServiceBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    private HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
    /**
     * Guards uninitAudioMode, so calling it when the receiver is not registered does nothing.
     */
    boolean isHeadsetBroadCastRegistered = false;

    /**
     * Listens for wired-headset plugs, two Bluetooth connection actions and adapter on/off
     * changes, then sends the conversation event with value 1; uninitAudioMode sends the same
     * event with 0. The flag picks the video or audio-only event name.
     */
    public void initAudioMode(boolean isAudioAndVideo) {
        IntentFilter headsetPlugIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetPlugIntentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        headsetPlugIntentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        headsetPlugIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, headsetPlugIntentFilter);
        ResourceFile.getInstance().processAudioRouteEvent(isAudioAndVideo ? "event.conversation" : "event.conversation.audioonly", 1);
        isHeadsetBroadCastRegistered = true;
    }

    public void uninitAudioMode(boolean isAudioAndVideo) {
        if (isHeadsetBroadCastRegistered) {
            unregisterReceiver(headsetPlugReceiver);
            ResourceFile.getInstance().processAudioRouteEvent(isAudioAndVideo ? "event.conversation" : "event.conversation.audioonly", 0);
            isHeadsetBroadCastRegistered = false;
        }
    }

    /**
     * Delivered on the main thread. CONNECTED always sets the audio-and-video mode and takes audio
     * focus, IDLE undoes both, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallEvent callEvent) {
        LOG.info("onCallStateEvent ：" + callEvent.getCallState() + ",isCalling() : " + App.getInstance().isCalling());
        if (callEvent.getCallState() == CallState.CONNECTED) {
            initAudioMode(true);
            ResourceFile.getInstance().registerAudioFocus();
        }
        // The incoming-call screen opens only when the app reports no call in progress. The top
        // activity, if any, is first blurred into a shared bitmap for use as the screen
        // background.
        if (callEvent.getCallState() == CallState.RING && !App.getInstance().isCalling()) {
            if (App.getTopActivity() != null) {
                App.blurredBackground = BitmapUtil.blurActivityView(App.getTopActivity());
            }

            Intent intent = new Intent(App.getInstance().getContext(), CallIncomingActivity.class);
            // NEW_TASK is required because the activity is started from a service context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);

        }
        if (callEvent.getCallState() == CallState.IDLE) {
            ResourceFile.getInstance().unRegisterAudio();
            uninitAudioMode(true);

        }
    }

    public void setBandwidth(int newBandwith) {
        LOG.info("Appservice setBandwith ：" + newBandwith);
        Message message = Message.obtain();
        message.what = SdkHandler.HANDLER_CALL_SPEED;
        // The bandwidth is passed as is in arg1; the handler decides how to apply it.
        message.arg1 = newBandwith;
        mSdkHandler.sendMessage(message);

    }

    private boolean isFloatServiceStart = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.info("onDestroy");
        // The bus is unregistered and the SDK thread ended before the SDK is released, so no call
        // event or queued message reaches a released SDK; a call still up leaves its audio mode.
        EventBus.getDefault().unregister(this);
        uninitAudioMode(true);
        mSdkHandler.getLooper().quit();
        releaseSdk();
    }

    /**
     * A non-static inner class, so it can call updateSpeakerStatus on the service. Every handled
     * branch overwrites value before it is used.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        private int value = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.info("HeadsetPlugReceiver " + intent.getAction());
            String action = null;
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A state of 1 means plugged in; a missing extra defaults to 0, which counts as
                // unplugged.
                int headSetState = intent.getIntExtra("state", 0);
                if (headSetState != 1) {
                    LOG.info("HeadsetPlugReceiver onReceive, wiredHeadset plug out");
                    value = 0;
                } else {
                    LOG.info("HeadsetPlugReceiver onReceive, wiredHeadset plug in");
                    value = 1;
                }

                // ACTION_HEADSET_PLUG is sticky, so registering delivers the last plug state at
                // once. That replay is skipped, so registering alone never changes the route,
                // though value is still updated.
                if (isInitialStickyBroadcast()) {
                    LOG.info("HeadsetPlugReceiver onReceive, isInitialStickyBroadcast wiredHeadset plug, value=" + value + ", ignore.");
                    return;
                }
                action = "event.headsetPlug";
            } else if (intent.getAction().equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                // A missing extra defaults to disconnected, and connecting or disconnecting also
                // count as 0; only STATE_CONNECTED gives 1.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    LOG.info("HeadsetPlugReceiver onReceive, bluetooth connected");
                    value = 1;
                } else {
                    LOG.info("HeadsetPlugReceiver onReceive, bluetooth disconnected");
                    value = 0;
                }
                action = "event.bluetoothConnection";
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Every adapter state change, including switching Bluetooth on, is reported as a
                // Bluetooth disconnection with value 0.
                LOG.info("HeadsetPlugReceiver onReceive, bluetooth disconnected state changed");
                value = 0;
                action = "event.bluetoothConnection";
            }
            // The adapter connection-state action registered in initAudioMode matches none of the
            // branches above, so it leaves action null and is ignored here.
            if (action != null) {
                LOG.info("appservice : " + action + "===" + value);
                // The route returned for the event decides whether the speaker is switched on.
                String route = ResourceFile.getInstance().processAudioRouteEvent(action, value);
                updateSpeakerStatus(route);
            }
        }
    }

}
