package com.melderel.ev.utils;

import android.os.Handler;
import android.os.Looper;

import com.melderel.ev.App;
import com.melderel.ev.call.CallEvent;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dials out through AppService and dials again when the call ends before it connects, up to
 * MAX_RETRIES times, RETRY_DELAY_MS apart. Its listeners hear E_RETRY_SUCCEED when the call
 * connects and E_RETRY_FAILED when the last try has ended, or when a meeting asks for its password
 * (AUTHORIZATION), which ends the dial-out at once; cancel() stops it at any time.
 */
public class DialOutRetryHandler {
    private static Logger LOG = Logger.getLogger(DialOutRetryHandler.class);

    /**
     * Counts tries after the first, so 2 means at most 3 dial attempts.
     */
    private static final int MAX_RETRIES = 2;

    /**
     * With 2 retries, a call that never connects spends about 4 s waiting between tries, plus the
     * tries themselves.
     */
    private static final long RETRY_DELAY_MS = 2000;

    private static DialOutRetryHandler instance;

    /**
     * Copy-on-write, so a listener may remove itself inside callRetryState while notification is
     * in progress.
     */
    private static final CopyOnWriteArrayList<DialOutRetryListener> listeners = new CopyOnWriteArrayList<>();

    public enum RetryState {
        E_RETRY_SUCCEED,
        E_RETRY_FAILED
    }

    public interface DialOutRetryListener {
        void callRetryState(RetryState state);
    }

    /**
     * A main-looper handler, so redial runs on the main thread, like onCallStateEvent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable redial = new Runnable() {
        @Override
        public void run() {
            synchronized (DialOutRetryHandler.this) {
                // Cleared before dialing, so the IDLE of this new try counts as a fresh failure.
                retryPending = false;
            }
            dial();
        }
    };

    private String dialString;

    private boolean isVideo;

    /** A dial-out is under way: started and neither connected, failed, nor cancelled. */
    private boolean dialing = false;

    private boolean retryPending = false;

    private int retries = 0;

    private DialOutRetryHandler() {
        // Registered in the constructor, so getInstance must have run before call events reach
        // this handler.
        EventBus.getDefault().register(this);
    }

    public static synchronized DialOutRetryHandler getInstance() {
        if (instance == null) {
            instance = new DialOutRetryHandler();
        }
        return instance;
    }

    public static void addListener(DialOutRetryListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(DialOutRetryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears the last dial-out, so the next one starts with no tries counted. Every dial-out is
     * preceded by it.
     */
    public synchronized void init() {
        // Drops a redial still pending from the last dial-out, so it cannot fire after the next
        // begin() and dial a second time.
        handler.removeCallbacks(redial);
        dialString = null;
        isVideo = false;
        dialing = false;
        retryPending = false;
        // begin() does not reset the count; skipping init() carries the previous dial-out's
        // retries over.
        retries = 0;
    }

    /**
     * Stops the dial-out: no further try is made and no result is reported. It does not hang up a
     * call already placed.
     */
    public synchronized void cancel() {
        LOG.info("cancel: dialing=" + dialing + ", retries=" + retries);
        // Removed so a pending try cannot fire after a later begin() and dial twice.
        handler.removeCallbacks(redial);
        dialing = false;
        retryPending = false;
    }

    /**
     * @param number "number" or "number*password"
     */
    public void startDialing(String number, boolean isVideo) {
        LOG.info("startDialing: " + Utils.hidePassword(number) + ", isVideo=" + isVideo);
        begin(number, isVideo);
    }

    /**
     * @param uri "number@server" or "number*password@server", for a guest registered with
     *            AppService.registerSIPServer just before
     */
    public void anonymousCalling(String uri, boolean isVideo) {
        LOG.info("anonymousCalling: " + Utils.hidePassword(uri) + ", isVideo=" + isVideo);
        begin(uri, isVideo);
    }

    private void begin(String target, boolean video) {
        synchronized (this) {
            dialString = target;
            isVideo = video;
            dialing = true;
        }
        dial();
    }

    /**
     * The state is read under the lock, but joinMeeting runs without it held.
     */
    private void dial() {
        String target;
        boolean video;
        synchronized (this) {
            // A cancel or result that arrives between scheduling and running the redial stops it
            // here.
            if (!dialing) {
                return;
            }
            target = dialString;
            video = isVideo;
        }
        // The try number: 1 for the first dial, 3 for the last.
        LOG.info("dial: " + Utils.hidePassword(target) + ", try " + (retries + 1));
        App.getInstance().getAppService().joinMeeting(target, video);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallEvent event) {
        switch (event.getCallState()) {
            case CONNECTED:
                boolean connected;
                synchronized (this) {
                    // Only a connect during a dial-out is reported. Connects of other calls leave
                    // listeners silent.
                    connected = dialing;
                    dialing = false;
                    retryPending = false;
                    handler.removeCallbacks(redial);
                }
                if (connected) {
                    LOG.info("onCallStateEvent: connected");
                    notifyListeners(RetryState.E_RETRY_SUCCEED);
                }
                break;
            case IDLE:
                // An IDLE with no dial-out under way belongs to another call and is ignored.
                synchronized (this) {
                    // An end while a retry already waits (the engine may report one failure
                    // twice) is not counted again.
                    if (!dialing || retryPending) {
                        return;
                    }
                }
                LOG.info("onCallStateEvent: ended before connecting, code=" + event.getCode()
                        + ", reason=" + event.getEndReason());
                onTryFailed();
                break;
            case AUTHORIZATION:
                boolean asked;
                synchronized (this) {
                    // Reported as E_RETRY_FAILED, the same value as running out of tries, and no
                    // retry follows.
                    asked = dialing;
                    dialing = false;
                    retryPending = false;
                    handler.removeCallbacks(redial);
                }
                if (asked) {
                    LOG.info("onCallStateEvent: the meeting asks for its password");
                    notifyListeners(RetryState.E_RETRY_FAILED);
                }
                break;
            default:
                break;
        }
    }

    private void onTryFailed() {
        synchronized (this) {
            if (!dialing) {
                return;
            }
            // Example: the first failure sets retries to 1, the second to 2, and the third gives
            // up.
            if (retries < MAX_RETRIES) {
                retries++;
                retryPending = true;
                LOG.info("onTryFailed: dialing again in " + RETRY_DELAY_MS + " ms, retry " + retries);
                handler.postDelayed(redial, RETRY_DELAY_MS);
                return;
            }
            // dialing is cleared under the lock and listeners run outside it, so a listener that
            // starts a new dial-out is not undone afterwards.
            dialing = false;
        }
        LOG.info("onTryFailed: giving up after " + retries + " retries");
        notifyListeners(RetryState.E_RETRY_FAILED);
    }

    private void notifyListeners(RetryState state) {
        for (DialOutRetryListener listener : listeners) {
            listener.callRetryState(state);
        }
    }
}
