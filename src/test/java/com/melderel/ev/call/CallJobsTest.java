/*
 * Exercises calls through the app service and the engine under Robolectric: an incoming ring,
 * answering it by hand or automatically, declining it, the in-call controls and their effect on
 * the statistics text, minimising to a floating window, and the teardown of the service's SDK
 * thread and of the floating service. Incoming calls come from ShadowEVEngineImpl.ring.
 * Robolectric records started activities instead of creating them, so each test takes the intent
 * with AppHost.nextStarted and launches the screen itself. Setup gives each test a fresh service,
 * and teardown stops it.
 */
package com.melderel.ev.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.R;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.service.AppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;


import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import ev.shadow.ShadowEVEngineImpl;
import com.melderel.ev.db.RestCallRow_;
import com.melderel.ev.utils.CallRecordManager;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private App app;
    private AppService service;

    @Before
    public void start() {
        app = AppHost.app();
        service = AppHost.startAppService();
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    /**
     * Rings in a call from a caller named Bob at number 1002 and waits until the app has started
     * an activity. It then launches the incoming-call screen from that intent, checks that the
     * screen shows the caller's name, and returns it so the test can answer or decline.
     */
    private CallIncomingActivity ring() {
        ShadowEVEngineImpl.ring(AppHost.engine(), "Bob", "1002", false);
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CallIncomingActivity incoming = AppHost.launch(CallIncomingActivity.class, AppHost.nextStarted(CallIncomingActivity.class));
        assertEquals("Bob", ((TextView) incoming.findViewById(R.id.incoming_name)).getText().toString());
        return incoming;
    }

    @Test
    public void incomingCallRingsAndIsAnswered() throws Exception {
        CallIncomingActivity incoming = ring();
        // The ringtone file in the resource folder must match the packaged raw resource byte for
        // byte.
        File ringtone = new File(ResourceFile.getInstance().getBasePath(), "ringtone.wav");
        try (InputStream packaged = app.getResources().openRawResource(R.raw.ringtone)) {
            assertArrayEquals(packaged.readAllBytes(), Files.readAllBytes(ringtone.toPath()));
        }
        // The ringer player is read from the app's private field by reflection.
        MediaPlayer ring = ReflectionHelpers.getField(app, "mRingerPlayer");
        // the ring plays on, loop after loop, for a minute of the host's clock, and the run goes on
        long end = System.currentTimeMillis() + 10000;
        for (int second = 0; second < 60 && System.currentTimeMillis() < end; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(System.currentTimeMillis() < end);
        assertTrue(ring.isPlaying());

        // Answering by audio must clear the player field, start the conversation screen and make
        // the engine's call audio-only.
        incoming.findViewById(R.id.incoming_answer_audio).performClick();
        assertNull(ReflectionHelpers.getField(app, "mRingerPlayer"));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertTrue(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void withAutoAnswerOnARingIsAnsweredByItself() {
        // commit writes the auto_answer flag to the settings preferences synchronously, so the
        // ring that follows already sees it; the ring alone must then lead to the conversation
        // screen with a video call.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("auto_answer", true).commit();
        ring();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertFalse(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void destroyedServiceEndsItsSdkThread() throws Exception {
        // The thread behind the service's SDK handler is captured before stopping; once the
        // service is destroyed, a join of up to one second must leave that thread no longer alive.
        Thread sdk = ((Handler) ReflectionHelpers.getField(service, "mSdkHandler")).getLooper().getThread();
        AppHost.stop();
        sdk.join(1000);
        assertFalse(sdk.isAlive());
    }

    @Test
    public void floatingWindowGoesWithItsServiceEvenIfNeverShown() {
        // Overlay permission is granted so the service is allowed to add its window; creating and
        // destroying it without ever showing it must leave no window that holds the timer view.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(FloatingService.class).create().destroy();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            assertNull(window.findViewById(R.id.timer_chronometer));
        }
    }

    @Test
    public void declinedCallIsRecordedAsMissed() {
        CallIncomingActivity incoming = ring();
        incoming.findViewById(R.id.incoming_decline).performClick();
        AppHost.waitFor(() -> CallRecordManager.getMap_peerSip_missedCount().containsKey("1002"));
        assertTrue(incoming.isFinishing());
        assertFalse(service.isCalling());
        assertEquals(Integer.valueOf(1), CallRecordManager.getMap_peerSip_missedCount().get("1002"));
    }

    @Test
    public void inCallControlsWorkAndHangUpLeavesARecord() {
        // the call rate and 1080p settings
        service.setBandwidth(2048);
        service.enableHD(true);
        // Joins meeting 1001 with the 2048 rate and HD set above; the statistics line must then
        // show the sent video at 1984kbps and 1920x1080.
        service.joinMeeting("1001", true);
        AppHost.waitFor(() -> service.isCalling());
        Conversation conversation = AppHost.launch(Conversation.class, new Intent(app, Conversation.class));
        TextView statistics = conversation.findViewById(R.id.statistics_text);
        // The statistics text updates over time, so the test waits for the expected text instead
        // of reading it once.
        AppHost.waitFor(() -> statistics.getText().toString().contains("PS H264 1984kbps 1920x1080"));

        // Muting must clear the microphone flag and drop the sent audio rate to 0kbps, while the
        // received audio stays at 64kbps.
        conversation.findViewById(R.id.btn_mic).performClick();
        assertFalse(service.micEnable());
        AppHost.waitFor(() -> statistics.getText().toString().contains("AS OPUS 0kbps"));
        assertTrue(statistics.getText().toString().contains("AR OPUS 64kbps"));
        // Turning the camera off must drop the sent video to 0kbps, while the 1984kbps 1920x1080
        // text still appears elsewhere in the line.
        conversation.findViewById(R.id.btn_camera).performClick();
        AppHost.waitFor(() -> !service.canmerEnable());
        AppHost.waitFor(() -> statistics.getText().toString().contains("PS H264 0kbps"));
        assertTrue(statistics.getText().toString().contains("1984kbps 1920x1080"));
        conversation.findViewById(R.id.btn_speaker).performClick();
        assertTrue(App.isSpeakerOn());

        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // Minimising must start the floating service; its window is picked out among all window
        // manager views by holding the timer view and being visible.
        conversation.findViewById(R.id.btn_minimise).performClick();
        assertNotNull(AppHost.nextStarted(FloatingService.class));
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // A one-element array lets the lambda record the window it found, because locals captured
        // by a lambda must be effectively final.
        View[] floating = new View[1];
        AppHost.waitFor(() -> {
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (window.findViewById(R.id.timer_chronometer) != null && window.getVisibility() == View.VISIBLE) {
                    floating[0] = window;
                }
            }
            return floating[0] != null;
        });
        // Tapping the floating window must start the conversation screen again.
        floating[0].performClick();
        assertNotNull(AppHost.nextStarted(Conversation.class));

        // Hanging up must end the call and finish the screen; the latest record for peer 1001 must
        // then be an outgoing video call.
        conversation.findViewById(R.id.btn_hang_up).performClick();
        AppHost.waitFor(() -> !service.isCalling());
        assertTrue(conversation.isFinishing());
        List<RestCallRow_> records = CallRecordManager.getLatestCallRecordPerPeerSip("0");
        assertEquals("1001", records.get(0).getPeerSipNum());
        assertTrue(records.get(0).getIsOutgoing());
        assertTrue(records.get(0).getIsVideoCall());
    }
}
