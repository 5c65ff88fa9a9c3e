/*
 * Holds process-wide state for the app and starts its shared facilities when the process is
 * created. onCreate publishes the singleton that getInstance blocks on and registers for call
 * events on the default EventBus. In the main process only, it also binds AppService. It then sets
 * up crash reporting, a notification channel, the image loader, activity tracking and a rotation
 * listener. Static maps cache contacts and meetings by SIP number, and flags such as screen lock,
 * speaker and foreground state are read and set from elsewhere. The call-event subscriber moves
 * currentAppState between no call, incoming and established, while the rotation listener forwards
 * camera angles to the bound service once it is connected.
 */
package com.melderel.ev;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.OrientationEventListener;

import androidx.multidex.MultiDex;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.call.CallEvent;
import com.melderel.ev.call.CallIncomingActivity;
import com.melderel.ev.call.CallState;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.call.Conversation;
import com.melderel.ev.call.FloatingService;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.service.AppService;
import com.melderel.ev.utils.ConfigureLog4J;
import com.melderel.ev.utils.NetworkUtil;
import com.melderel.ev.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class App extends Application {

    private static ScheduledExecutorService serviceRegisterSip = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle that stopServiceTask cancels and then clears.
     */
    private static ScheduledFuture<?> registerSipTask = null;
    private static Logger log = Logger.getLogger(App.class);

    /**
     * Set once in onCreate while holding the App.class monitor; getInstance waits on that same
     * monitor until this is non-null.
     */
    private static App instance = null;
    private static Context context;
    private Activity conversation;
    /**
     * Records whether startFloatService launched FloatingService, so repeated start calls, or stop
     * calls without a start, do nothing.
     */
    private boolean isFloatServiceStart = false;
    /**
     * Contacts keyed by SIP number. ConcurrentHashMap rejects null keys and values with
     * NullPointerException, which is why addContact catches and logs.
     */
    private static Map<String, RestContact> map_sipNum_contact = new ConcurrentHashMap<>();
    private static boolean isScreenLocked = false;
    private static boolean isGSMCalling = false;
    private static Map<String, RestMeeting> map_sipNum_meeting = new ConcurrentHashMap<>();
    private static boolean networkConnected = true;
    private static NetworkStatusCallback networkStatusCallback = null;
    private static boolean m_isSDKinited = false;
    /**
     * Created and enabled once in onCreate; the null check there keeps a second listener from
     * being registered.
     */
    private OrientationEventListener orientationListener = null;
    private static boolean isSpeakerOn = false;
    private static boolean isLocalVideoEnabled = false;
    /**
     * Starts true. It is set true when any activity starts or a different one resumes, and
     * recomputed by Utils.isForground when one stops.
     */
    private static boolean isForground = true;
    private AppService appService;
    private static RestCallRow_ incomingCallRecord;
    public static Bitmap blurredBackground;

    private static boolean isWhiteBoardExsit = false;

    /**
     * Volatile because onCallStateEvent writes it on whichever thread posts the event, while
     * getCurrentAppState may read it from another thread.
     */
    private volatile appState currentAppState = appState.APP_NO_CALL;

    private static boolean hardDecEnabled;
    private static boolean hardEncEnabled;

    /**
     * Non-null only while ringing. startRinging creates it only when null, and stopRinging
     * releases and nulls it, so a second startRinging while ringing does nothing.
     */
    private MediaPlayer mRingerPlayer;

    /**
     * Blocks until onCreate publishes the instance. Being static synchronized, the method holds
     * App.class, and wait releases that monitor so onCreate's synchronized block can enter and
     * call notifyAll.
     */
    public synchronized static App getInstance() {
        // A loop rather than a single wait, so a spurious wakeup re-checks the field.
        while (instance == null) {
            try {
                App.class.wait();
            } catch (InterruptedException e) {
                // On interrupt the wait is abandoned, and the current value, possibly null, is
                // returned.
                break;
            }
        }
        return instance;
    }

    /**
     * Goes through getInstance, so it blocks until onCreate has run; each read is logged at warn
     * level.
     */
    public static appState getCurrentAppState() {
        appState ret = getInstance().currentAppState;

        log.warn("getCurrentAppState: return " + ret.toString());
        return ret;
    }

    public Context getContext() {
        return this.getApplicationContext();
    }

    /**
     * Any default language other than "zh" counts as the English build: a "zh_CN" locale gives
     * false, while "en_US" or "fr_FR" give true.
     */
    public static boolean isEnVersion() {
        if (Locale.getDefault().getLanguage().equals("zh")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isForground() {
        return isForground;
    }

    public static boolean isScreenLocked() {
        return isScreenLocked;
    }

    public static void setScreenLocked(boolean locked) {
        isScreenLocked = locked;
    }

    public static synchronized void setGSMCalling(boolean isCalling) {
        isGSMCalling = isCalling;
    }

    /**
     * Returns null before any activity has started, and also once the tracked activity has been
     * garbage-collected, since only a weak reference is kept.
     */
    public static Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    /**
     * Weak so the application object does not keep a finished activity alive; replaced on start,
     * and on resume of a different activity.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * Callbacks for bindAppService. appService stays null until onServiceConnected runs, so
     * callers of getAppService must handle null.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.info("Bind AppService: onServiceDisconnected");
            // Cleared first so getAppService stops returning the lost service before binding is
            // requested again.
            appService = null;
            // rebind if service disconnected
            bindAppService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            log.info("Bind AppService: onServiceConnected");
            if (binder != null) {
                // The cast works only for AppService's local binder in this process; any other
                // binder type would throw ClassCastException.
                AppService.AppServiceBinder bindService = (AppService.AppServiceBinder) binder;
                appService = bindService.getService();
            }
        }
    };

    /**
     * A later put for the same SIP number replaces the earlier contact; a null number or contact
     * throws inside the map and is only logged.
     */
    public static void addContact(String sipNum, RestContact contact) {
        try {
            map_sipNum_contact.put(sipNum, contact);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    public static void clearContacts() {
        map_sipNum_contact.clear();

    }

    public static RestContact getContact(String sipNum) {
        return map_sipNum_contact.get(sipNum);
    }

    public static void removeContact(String sipNum) {
        // Needed because ConcurrentHashMap.remove throws on a null key.
        if (sipNum != null) {
            map_sipNum_contact.remove(sipNum);
        }
    }

    /**
     * Same replace-on-duplicate and log-on-null behaviour as addContact.
     */
    public static void addMeeting(String sipNum, RestMeeting meeting) {
        try {
            map_sipNum_meeting.put(sipNum, meeting);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    public static void clearMeetings() {
        map_sipNum_meeting.clear();

    }

    public static RestMeeting getMeeting(String sipNum) {
        return map_sipNum_meeting.get(sipNum);
    }

    public static synchronized boolean isNetworkConnected() {
        return networkConnected;
    }

    public static NetworkStatusCallback getNetworkStatusCallback() {
        return networkStatusCallback;
    }

    public static synchronized void setSpeakerOn(boolean isOn) {
        isSpeakerOn = isOn;

    }

    public static synchronized boolean isSpeakerOn() {
        return isSpeakerOn;

    }

    public static synchronized void setLocalVideoEnabled(boolean isEnabled) {
        isLocalVideoEnabled = isEnabled;

    }

    public static RestCallRow_ getIncomingCallRecord() {
        return incomingCallRecord;
    }

    public static void setIncomingCallRecord(RestCallRow_ call) {
        incomingCallRecord = call;
    }

    public static boolean isHardDecEnabled() {
        return hardDecEnabled;
    }

    public static boolean isHardEncEnabled() {
        return hardEncEnabled;
    }

    public static void setHardDecEnabled(boolean enabled) {
        hardDecEnabled = enabled;
    }

    /**
     * Decides call status from the top activity alone: true when it is the incoming-call,
     * connecting or conversation screen. A collected activity yields null, for which each
     * instanceof test is false.
     */
    public boolean isCalling() {
        if (topActivity != null && (topActivity.get() instanceof CallIncomingActivity
                || topActivity.get() instanceof ConnectActivity || topActivity.get() instanceof Conversation)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Coarse call phase stored in currentAppState and changed only by onCallStateEvent.
     */
    public enum appState {
        APP_NO_CALL, APP_CALL_COMMING, APP_CALL_ESTABLISHED;
    }

    /** Follows the call's events as they are posted, before any screen hears them. */
    @Subscribe
    public void onCallStateEvent(CallEvent callEvent) {
        // RING moves the state only out of NO_CALL, so a ring during an established call leaves
        // ESTABLISHED in place. CONNECTED always sets ESTABLISHED, IDLE or AUTHORIZATION reset to
        // no call, and every other state leaves the value unchanged.
        if (callEvent.getCallState() == CallState.RING && currentAppState == appState.APP_NO_CALL) {
            currentAppState = appState.APP_CALL_COMMING;
        } else if (callEvent.getCallState() == CallState.CONNECTED) {
            currentAppState = appState.APP_CALL_ESTABLISHED;
        } else if (callEvent.getCallState() == CallState.IDLE || callEvent.getCallState() == CallState.AUTHORIZATION) {
            currentAppState = appState.APP_NO_CALL;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        MultiDex.install(this);
    }

    public void bindAppService() {
        Intent service = new Intent(getContext(), AppService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; BIND_ABOVE_CLIENT asks the
        // system to rank the service above this app. The result arrives later in
        // onServiceConnected.
        bindService(service, this.connection, Context.BIND_ABOVE_CLIENT | Context.BIND_AUTO_CREATE);
    }

    public AppService getAppService() {
        return appService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        log.info("App - onCreate");
        // Done first because isAppProcess below reaches getInstance through getProcessName;
        // without this, that call would wait on the main thread with no one left to notify it.
        synchronized (App.class) {
            instance = App.this;
            App.class.notifyAll();
        }
        // Registers onCallStateEvent for CallEvent; EventBus rejects a subscriber class that has
        // no @Subscribe method.
        EventBus.getDefault().register(this);
        Boolean sdkinit = false;

        // Only the process whose name matches the package binds AppService, so any ":suffix"
        // process of the app skips it.
        if (isAppProcess()) {
            log.info("Start bindAppService");
            this.bindAppService();
        }
        initCrashLog();
        floatWindowNotificationChannel(this);

        // Seeds the cached connectivity flag once at startup; BaseActivity.onCreate refreshes it
        // for each screen.
        SystemCache.getInstance().setNetworkConnected(NetworkUtil.isNetConnected(getContext()));

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Heap limits in megabytes, read here only for logging.
        int limit = am.getMemoryClass();
        int largeLimit = am.getLargeMemoryClass();
        log.info("max heap size=" + limit + "M, larger heap size=" + largeLimit + "M");
        context = getApplicationContext();

        SSLCertificateHandler.nuke();
        initImageLoader(context);
        // Keeps isForground and topActivity current; only start, resume and stop do any work.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Recomputed rather than set false, because another activity of the app may still
                // be visible when this one stops.
                isForground = Utils.isForground();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                isForground = true;
                topActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // onActivityStarted always runs before onActivityResumed, so topActivity is
                // already set here. The equality test only skips replacing the reference when the
                // same activity resumes.
                if (!activity.equals(topActivity.get())) {
                    isForground = true;
                    topActivity = new WeakReference<Activity>(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });

        if (sdkinit && !m_isSDKinited) {
            m_isSDKinited = true;
        }

        if (orientationListener == null) { // detect device rotation and pass the camera direction to the service
            orientationListener = new OrientationEventListener(this) {

                // oldDirection holds the last mapped direction (0 before any change);
                // oldCameraDirection holds the last direction the service actually received, with
                // -1 meaning none yet.
                private int oldDirection = 0;
                private int oldCameraDirection = -1;

                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    }
                    int newDirection = 0;
                    // Readings 0–40, 50–130 and 320–360 map to 90; 140–220 and 230–310 map to 270.
                    // Readings in the gaps (41–49, 131–139, 221–229, 311–319) return early, so the
                    // direction holds steady near a boundary.
                    if ((orientation >= 0 && orientation <= 40) || (orientation >= 320 && orientation <= 360) || (orientation >= 50 && orientation <= 130)) {
                        newDirection = 90;
                    } else if ((orientation >= 140 && orientation <= 220) || (orientation >= 230 && orientation <= 310)) {
                        newDirection = 270;
                    } else {
                        return;
                    }
                    // The stored direction is compared with the raw reading. From 90, a reading of
                    // 180 maps to 270 and differs by 90, so it applies. From the initial 0, a
                    // reading of 10 maps to 90 but differs by only 10, so it is ignored.
                    if (Math.abs(oldDirection - orientation) >= 50 && newDirection != oldDirection) {
                        onNewDirection(newDirection);
                        this.oldDirection = newDirection;
                    }
                }

                private void onNewDirection(int newDirection) {
                    // oldCameraDirection is updated only after the service is called, so it
                    // reflects what the service actually received.
                    if (newDirection == this.oldCameraDirection) {
                        return;
                    }
                    // (360 − d) % 360 turns 90 into 270 and 270 into 90.
                    int cameraDirection = (360 - newDirection) % 360;
                    AppService appService = App.this.getAppService();
                    if (appService != null) {
                        appService.cameraDirection(cameraDirection);
                        this.oldCameraDirection = newDirection;
                    }
                }
            };
            orientationListener.enable();
        }

    }

    /**
     * Notification channels exist only from Android O, so older versions skip this. Low
     * importance, no sound and no vibration keep notifications on "floatNotification" quiet.
     * Re-creating an existing channel does not reset its importance.
     */
    private void floatWindowNotificationChannel(Context context) {
        log.info("floatWindowNotificationChannel");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("floatNotification", getString(R.string.connot_start_new_conference), importance);
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);

        }
    }

    public void initImageLoader(Context context) {

        // Three loader threads below normal priority, a 10 MB memory cache holding one size per
        // image, a 50 MB disk cache, and LIFO order so the most recently queued requests load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCacheSize(10 * 1024 * 1024) // 10M
                .diskCacheSize(50 * 1024 * 1024) // 50M
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // The singleton must be initialised before any image is requested through it.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        log.info("App - onTerminate");
        super.onTerminate();

        // appService is null if the binding never connected, in which case nothing is released.
        if (appService != null) {
            appService.releaseSdk();
        }
    }

    /**
     * True only when the current process name equals the package name, ignoring case. A null name,
     * or a name with ":something" after the package, gives false.
     */
    public boolean isAppProcess() {
        String processName = getProcessName();
        if (processName == null) {
            return false;
        } else {
            String packageName = getPackageName();
            boolean equalsIgnoreCase = processName.equalsIgnoreCase(packageName);
            if (equalsIgnoreCase) {
                return equalsIgnoreCase;
            } else {
                return equalsIgnoreCase;
            }
        }
    }

    private void initCrashLog() {
        final AliHaConfig config = new AliHaConfig();
        config.appKey = "YOUR_APP_KEY";
        config.appVersion = Utils.getPackageVersion();
        config.appSecret = "YOUR_APP_SECRET";
        config.channel = "com.bizconf.ve";
        config.userNick = null;

        config.application = this;
        config.context = getApplicationContext();
        config.isAliyunos = false;
        // The crash reporter plugin is added before start so it is active from the moment the
        // adapter starts.
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().start(config);
    }

    /**
     * Matches this process's pid against the running processes and returns null when none matches.
     * Uses getInstance, so it blocks until onCreate has published the instance.
     */
    public static String getProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) App.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    public boolean isFloatServiceStart() {
        return isFloatServiceStart;
    }

    public void setFloatServiceStart(boolean isStart) {
        log.info("floatServiceStart, [" + isStart + "]");
        isFloatServiceStart = isStart;
    }

    /**
     * The flag is set before starting, so a second call does nothing. From Android O,
     * startForegroundService is used, which obliges the service to call startForeground soon after
     * it starts.
     */
    public void startFloatService() {
        log.info("startFloatService, isStart? [" + isFloatServiceStart() + "]");
        if (!isFloatServiceStart) {
            Intent intent = new Intent(this, FloatingService.class);
            setFloatServiceStart(true);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                log.info("startFloatService :");
                startForegroundService(intent);

            } else {
                startService(intent);
            }
        }
    }

    public void stopFloatService() {
        log.info("stopFloatService, isStart? [" + isFloatServiceStart() + "]");
        // Acts only after a recorded start; clearing the flag lets the next startFloatService
        // launch the service again.
        if (isFloatServiceStart) {
            setFloatServiceStart(false);
            Intent intent = new Intent(this, FloatingService.class);
            stopService(intent);

        }

    }

    /**
     * Copies the bundled ringtone to the resource base path if it is missing, then plays it
     * looping on the music stream. Any failure is caught and logged, so a call is never
     * interrupted by a ringtone error.
     */
    public void startRinging() {
        try {
            String path;
            log.debug("Start Ringing");
            path = ResourceFile.getInstance().getBasePath() + "/" + "ringtone.wav";
            ResourceFile.getInstance().copyIfNotExist(R.raw.ringtone, path);
            if (mRingerPlayer == null) {
                mRingerPlayer = new MediaPlayer();
                mRingerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    if (path.startsWith("content://")) {
                        mRingerPlayer.setDataSource(this, Uri.parse(path));
                    } else {
                        FileInputStream fis = new FileInputStream(path);
                        mRingerPlayer.setDataSource(fis.getFD());
                        // Closing right after setDataSource is allowed; MediaPlayer keeps its own
                        // reference to the descriptor.
                        fis.close();
                    }
                } catch (IOException e) {
                    log.error("Cannot set ringtone", e);
                }
                mRingerPlayer.prepare();
                mRingerPlayer.setLooping(true);
                mRingerPlayer.start();
            }
        } catch (Exception e) {
            log.error("cannot handle incoming call", e);
        }
    }

    /**
     * Stop, reset and release free the native player, and nulling the field lets the next
     * startRinging create a fresh one. Calling this while not ringing does nothing.
     */
    public void stopRinging() {
        if (mRingerPlayer != null) {
            mRingerPlayer.stop();
            mRingerPlayer.reset();
            mRingerPlayer.release();
            mRingerPlayer = null;
        }

    }


    public static void stopServiceTask(){
        if (registerSipTask != null) {
            log.info("App - stopServiceTask registerSipTask");
            // cancel(true) also interrupts the task if it is running; nulling the handle makes
            // later calls do nothing.
            registerSipTask.cancel(true);
            registerSipTask = null;
        }
    }



    public static void setWhiteBoardFlag(boolean isExsit){
        isWhiteBoardExsit = isExsit;
    }
    public static boolean isWhiteBoardExist(){
        return isWhiteBoardExsit;
    }


    /**
     * Configures log4j on a background thread only when no configurator is set yet, then installs
     * the custom crash handler on every call.
     */
    public void initLogs() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.i("Thread initlog", "initLogs: ");
                if (ConfigureLog4J.getLogConfigurator() == null) {
                    ConfigureLog4J.setLogConfigurator(new LogConfigurator());

                    ConfigureLog4J.configure();
                }
                CrashHandler.getInstance().setCustomCrashHanler(App.this.getApplicationContext());
            }
        }).start();
    }
}
