package com.melderel.ev;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.push.MyPushIntentService;
import com.melderel.ev.service.AppService;
import com.melderel.ev.utils.AvatarLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melderel.ev.api.model.RestMeetingReq;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import ev.common.EVFactory;
import ev.engine.EVEngineImpl;
import ev.server.Accounts;
import ev.server.RestServer;
import ev.server.RestStore;
import ev.shadow.ShadowWeChatClient;

/**
 * Does for the tests what Android does for the app: waits for the AppService that App binds, and
 * lets the app's threads, handlers and network calls run until a condition holds.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Controllers of every activity launch() started, torn down in stop().
     */
    private static final List<ActivityController<?>> activities = new ArrayList<>();
    private static AppService service;

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Waits until the AppService that App binds at its start is bound and its engine initialised;
     * the host's media player learns the media of the files the app plays.
     */
    public static AppService startAppService() {
        App app = app();
        // Set before waiting, so media the app plays while starting is already described.
        DataSource.setFileDescriptorTransform(AppHost::readMedia);
        waitFor(() -> app.getAppService() != null);
        service = app.getAppService();
        // the engine is initialised 200 ms after the service starts
        for (int i = 0; i < 4; i++) {
            // Each settle() moves the main clock 100 ms, so four of them pass the 200 ms with room
            // to spare.
            settle();
        }
        return service;
    }

    /**
     * Starts the REST replacement, points the server setting at it and signs in through the
     * engine, as the login screen would.
     */
    public static void signIn(String user, String password) {
        RestServer server = RestServer.start();
        LoginSetting setting = LoginSetting.getInstance();
        // RestServer runs inside the test process, so the app reaches it on the loopback address.
        setting.setLoginServer("127.0.0.1");
        setting.setPort(String.valueOf(server.getPort()));
        setting.setUserName(user);
        setting.setPassWord(password);
        // Cleared first, so the wait below ends on this sign-in's token and not on one left from
        // earlier.
        RuntimeData.setToken(null);
        service.autoLogin();
        waitFor(() -> RuntimeData.getToken() != null);
    }

    /**
     * The device's part of playing what the app hands its MediaPlayer: the file behind the
     * descriptor, and the length of the audio in it.
     */
    private static String readMedia(FileDescriptor fd, long offset) {
        try {
            // On Linux, /proc/self/fd/N is a link to the file open as descriptor N; the number is
            // read from the FileDescriptor's private field.
            String path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toString();
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            // The length in milliseconds is frames * 1000 / frames per second: 88200 frames at
            // 44100 Hz give 2000 ms.
            int millis = (int) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
            // Robolectric's own end restarts a looping player, which then schedules the next end
            // twice, so the queue would double each loop; this end rewinds, and the player
            // schedules the next end once
            info.events.clear();
            info.scheduleEventAtOffset(millis, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    // Reset with the position, so the shadow counts playing time from this rewind.
                    ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
                } else {
                    shadow.doStop();
                    shadow.invokeCompletionListener();
                }
            });
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
            return path;
        } catch (IOException | UnsupportedAudioFileException e) {
            // Not audio the host can read: a name unique to this descriptor and offset, with no
            // media info registered for it.
            return fd.toString() + offset;
        }
    }

    /** Starts an activity as Android would, from the intent, up to resumed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** The next activity or service the app started that is of the given class, or null. */
    public static Intent nextStarted(Class<?> type) {
        Intent intent;
        // Services and activities sit in separate queues, chosen by the class name's ending.
        // Entries of other classes are taken off the queue and not seen again.
        while ((intent = type.getSimpleName().endsWith("Service")
                ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits until the app has started an activity or service of the given class; its Intent. */
    public static Intent waitStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(type)) != null);
        return found[0];
    }

    /** Ends what a test started: its screens, the service, and the top screen App remembers. */
    public static void stop() {
        for (ActivityController<?> controller : activities) {
            // Torn down in the order Android uses when a screen closes.
            controller.pause().stop().destroy();
        }
        activities.clear();
        if (service != null) {
            service.onDestroy();
            service = null;
        }
        // App's static topActivity would still hold this test's destroyed activity.
        ReflectionHelpers.setStaticField(App.class, "topActivity", null);
        // AvatarLoader keeps the avatar database of this test's folders open
        ReflectionHelpers.setStaticField(AvatarLoader.class, "session", null);
        ShadowWeChatClient.reset();
        // a new process holds no push listener
        MyPushIntentService.setSipRegisterListener(null);
        App.clearContacts();
        // FileProvider keeps the roots it has read, which name this test's folders; the next
        // test has folders of its own
        Map<?, ?> fileProviderRoots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (fileProviderRoots) {
            fileProviderRoots.clear();
        }
    }

    /** The engine the app created, on its stand-in. */
    public static EVEngineImpl engine() {
        return (EVEngineImpl) EVFactory.createEngine();
    }

    /** A meeting of alice's, with her as participant, under way now; the number that dials it. */
    public static String meetingNumber(String name, String password) {
        RestMeetingReq req = new RestMeetingReq();
        req.setName(name);
        // One hour, in milliseconds.
        req.setDuration(3600000);
        req.setConfPassword(password);
        req.setContactIds(new ArrayList<>(Collections.singletonList(
                RestStore.get().contacts(Accounts.byName("alice")).get(0).getId())));
        return String.valueOf(RestStore.get().addMeeting(Accounts.byName("alice"), req).getNumericId());
    }

    /** Waits for the app to show an AlertDialog; that dialog, after which the next one is awaited anew. */
    public static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** The last dialog shown, still showing, that holds a view of the given id; or null. */
    public static Dialog dialogWith(int viewId) {
        // Newest first, so a dialog opened over an older one with the same view wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the view under root that reads text, as a user would; fails when there is none. */
    public static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing reads " + text);
        }
        found.performClick();
    }

    /** Whether the whole view shows inside its window, where a user can see and tap it. */
    public static boolean inWindow(View view) {
        Rect shown = new Rect();
        // Only a wholly visible view counts; a view clipped by its window or parent shows a
        // smaller rect and fails.
        return view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** The view under root that reads text, or null. */
    public static View find(View view, String text) {
        // Depth-first, in child order, on an exact match of the full text; the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main and background loopers, advancing the clock, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock limit; the shadowed looper clocks move independently of it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle();
            try {
                // A real sleep, so the app's real threads, such as network calls, can make
                // progress between settles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more settle after the condition holds, so the work that made it true finishes before
        // the test goes on.
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers of threads that have ended are skipped.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // The main looper is idled again to run what the background loopers posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
