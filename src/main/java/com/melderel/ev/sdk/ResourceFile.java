package com.melderel.ev.sdk;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.melderel.ev.App;
import com.melderel.ev.R;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files the engine and the ringtone use, copied from the raw resources into the app's files
 * directory, and the audio route and focus of a call.
 * <p>
 * Audio route: processAudioRouteEvent is told when a conversation starts or ends and when a
 * wired or Bluetooth headset comes or goes. During a conversation the sound goes to a Bluetooth
 * headset if there is one, else to a wired headset, else to the earpiece for an audio-only call
 * and to the speaker for a video call. Outside a conversation the route is back to normal.
 */
public class ResourceFile {

    private static Logger LOG = Logger.getLogger(ResourceFile.class);

    private static final String EVENT_CONVERSATION = "event.conversation";
    private static final String EVENT_CONVERSATION_AUDIO_ONLY = "event.conversation.audioonly";
    private static final String EVENT_HEADSET_PLUG = "event.headsetPlug";
    private static final String EVENT_BLUETOOTH_CONNECTION = "event.bluetoothConnection";

    private static final String ROUTE_NORMAL = "route.normal";
    private static final String ROUTE_SPEAKER = "route.speaker";
    private static final String ROUTE_EARPIECE = "route.earpiece";
    private static final String ROUTE_HEADSET = "route.headset";
    private static final String ROUTE_BLUETOOTH = "route.bluetooth";

    private static ResourceFile instance;

    /** Root certificate the engine trusts (setRootCA). */
    public String mRootCaFile;
    /** The user's image, shown to the others when the camera is off. */
    public String mUserFile;
    /** Background the user's image is drawn on. */
    public String mBackgroundFile;
    /** Background used while a phone call holds the user away. */
    public String mBackgroundCallingFile;

    private Context mContext;
    private String mBasePath;
    private AudioManager mAudioManager;

    /**
     * Route state, changed only by processAudioRouteEvent and detectHeadsets and reset by init.
     */
    private boolean inConversation = false;
    private boolean audioOnly = false;
    private boolean wiredHeadset = false;
    private boolean bluetoothHeadset = false;
    /**
     * True only while this class has started Bluetooth SCO, so it never starts SCO twice and stops
     * only what it started.
     */
    private boolean bluetoothScoStarted = false;

    /**
     * Focus changes are only logged; losing focus leaves the route as it is.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LOG.info("onAudioFocusChange : " + focusChange);
        }
    };

    private ResourceFile() {
    }

    /**
     * The paths are those of the running application, so they are valid from the first call.
     */
    public static synchronized ResourceFile getInstance() {
        if (instance == null) {
            instance = new ResourceFile();
        }
        // On the first call, or when the application context differs, init runs, which also resets
        // the route flags.
        Context app = App.getInstance().getContext();
        if (instance.mContext != app) {
            instance.init(app);
        }
        return instance;
    }

    private void init(Context context) {
        mContext = context;
        mBasePath = context.getFilesDir().getAbsolutePath();
        mRootCaFile = mBasePath + "/root_ca.pem";
        mUserFile = mBasePath + "/user.png";
        mBackgroundFile = mBasePath + "/background.png";
        mBackgroundCallingFile = mBasePath + "/background_calling.png";
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A new context starts with no conversation and no headset known; the next conversation
        // start looks the headsets up again.
        inConversation = false;
        audioOnly = false;
        wiredHeadset = false;
        bluetoothHeadset = false;
        bluetoothScoStarted = false;
    }

    /**
     * Puts the engine's files in place: the root certificate and the backgrounds are refreshed
     * from the package, the user image only when there is none yet (it may be the user's own).
     */
    public synchronized void createAndStart(Context context) {
        LOG.info("createAndStart : " + mBasePath);
        try {
            // One try block: if the certificate copy fails, the backgrounds are not copied either;
            // the user image is tried regardless.
            copy(R.raw.root_ca, new File(mRootCaFile));
            copy(R.raw.background, new File(mBackgroundFile));
            copy(R.raw.background_calling, new File(mBackgroundCallingFile));
        } catch (IOException e) {
            LOG.error("createAndStart: copy failed", e);
        }
        copyIfNotExist(R.raw.user, mUserFile);
    }

    /**
     * The directory the files are copied to.
     */
    public String getBasePath() {
        return mBasePath;
    }

    /**
     * Copies a raw resource to destPath unless a non-empty file is already there. Failures are
     * logged.
     */
    public void copyIfNotExist(int rawResId, String destPath) {
        File dest = new File(destPath);
        // A zero-length file counts as missing and is replaced.
        if (dest.exists() && dest.length() > 0) {
            return;
        }
        try {
            copy(rawResId, dest);
        } catch (IOException e) {
            LOG.error("copyIfNotExist: cannot copy to " + destPath, e);
        }
    }

    /**
     * Copies a raw resource into the base directory under fileName, replacing what is there.
     */
    public void copyFromPackage(int rawResId, String fileName) throws IOException {
        copy(rawResId, new File(mBasePath, fileName));
    }

    private void copy(int rawResId, File dest) throws IOException {
        try (InputStream in = mContext.getResources().openRawResource(rawResId);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Takes one audio event and returns the route now in use; "route.speaker" means the
     * speaker. value is 1 for entering a conversation or a headset connecting, 0 for the
     * opposite. Never returns null.
     */
    public synchronized String processAudioRouteEvent(String event, int value) {
        // Any value other than 1 counts as off, for example 2.
        boolean on = value == 1;
        if (EVENT_CONVERSATION.equals(event) || EVENT_CONVERSATION_AUDIO_ONLY.equals(event)) {
            inConversation = on;
            // Set on every conversation event, even on leaving, where it has no effect because the
            // route is then normal.
            audioOnly = EVENT_CONVERSATION_AUDIO_ONLY.equals(event);
            if (on) {
                // The headset broadcasts only report changes, so the devices already there are
                // looked up when the conversation starts.
                detectHeadsets();
            }
        } else if (EVENT_HEADSET_PLUG.equals(event)) {
            // Headset events outside a conversation are only recorded; the route stays normal
            // until a conversation starts.
            wiredHeadset = on;
        } else if (EVENT_BLUETOOTH_CONNECTION.equals(event)) {
            bluetoothHeadset = on;
        }
        String route = currentRoute();
        // Applied on every event, an unknown one included, even when the route is unchanged; SCO
        // is not started again.
        applyRoute(route);
        LOG.info("processAudioRouteEvent : " + event + "=" + value + " -> " + route);
        return route;
    }

    /**
     * Order: Bluetooth, wired, earpiece for audio-only, else speaker. A video call with a wired
     * headset and no Bluetooth gives route.headset.
     */
    private String currentRoute() {
        if (!inConversation) {
            return ROUTE_NORMAL;
        } else if (bluetoothHeadset) {
            return ROUTE_BLUETOOTH;
        } else if (wiredHeadset) {
            return ROUTE_HEADSET;
        } else if (audioOnly) {
            return ROUTE_EARPIECE;
        } else {
            return ROUTE_SPEAKER;
        }
    }

    private void detectHeadsets() {
        if (mAudioManager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean wired = false;
                boolean bluetooth = false;
                // TYPE_BLUETOOTH_A2DP is not counted, so an output that is only A2DP leaves
                // bluetoothHeadset false.
                for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    switch (device.getType()) {
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                            wired = true;
                            break;
                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                            bluetooth = true;
                            break;
                        default:
                            break;
                    }
                }
                // Both flags are replaced after the scan, so a failure during it keeps the earlier
                // values.
                wiredHeadset = wired;
                bluetoothHeadset = bluetooth;
            } else {
                // Before M, Bluetooth counts as present only if SCO is already on.
                wiredHeadset = mAudioManager.isWiredHeadsetOn();
                bluetoothHeadset = mAudioManager.isBluetoothScoOn();
            }
        } catch (RuntimeException e) {
            LOG.error("detectHeadsets failed", e);
        }
    }

    private void applyRoute(String route) {
        if (mAudioManager == null) {
            return;
        }
        try {
            // Leaving a conversation: SCO stops, the speaker goes off, the mode returns to normal.
            if (ROUTE_NORMAL.equals(route)) {
                stopBluetoothSco();
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                return;
            }
            // Every conversation route sets communication mode before choosing the output.
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (ROUTE_BLUETOOTH.equals(route)) {
                mAudioManager.setSpeakerphoneOn(false);
                if (!bluetoothScoStarted) {
                    mAudioManager.startBluetoothSco();
                    mAudioManager.setBluetoothScoOn(true);
                    bluetoothScoStarted = true;
                }
            } else {
                stopBluetoothSco();
                // The speaker is on only for route.speaker; headset and earpiece both turn it off.
                mAudioManager.setSpeakerphoneOn(ROUTE_SPEAKER.equals(route));
            }
        } catch (RuntimeException e) {
            LOG.error("applyRoute " + route + " failed", e);
        }
    }

    private void stopBluetoothSco() {
        if (bluetoothScoStarted) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            bluetoothScoStarted = false;
        }
    }

    /**
     * Asks for audio focus for the call, so other players pause or duck.
     */
    public synchronized void registerAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        // Transient gain on the voice call stream; the result is logged, not checked, so a refusal
        // does not stop the call.
        int result = mAudioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        LOG.info("registerAudioFocus : " + result);
    }

    /**
     * Gives the audio focus back when the call ends.
     */
    public synchronized void unRegisterAudio() {
        if (mAudioManager == null) {
            return;
        }
        mAudioManager.abandonAudioFocus(audioFocusListener);
        LOG.info("unRegisterAudio");
    }
}
