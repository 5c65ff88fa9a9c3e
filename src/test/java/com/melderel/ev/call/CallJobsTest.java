package com.melderel.ev.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.R;
import com.melderel.ev.sdk.ResourceFile;
import com.melderel.ev.service.AppService;
import com.melderel.ev.utils.DialOutRetryHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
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

    @Test
    public void appStartsAndEngineInitialises() {
        assertTrue(new File(ResourceFile.getInstance().mRootCaFile).exists());
        assertTrue(new File(ResourceFile.getInstance().mUserFile).exists());
        assertFalse(service.isCalling());
    }

    @Test
    public void dialledNumberReachesConversation() {
        Intent intent = new Intent(app, ConnectActivity.class);
        intent.putExtra("isVideoCall", true);
        intent.putExtra("sipNumber", "1001");
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, intent);
        assertEquals("1001", ((TextView) connect.findViewById(R.id.connect_number)).getText().toString());

        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing("1001", true);
        AppHost.waitFor(() -> connect.isFinishing());

        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertTrue(service.isCalling());
    }

    private CallIncomingActivity ring() {
        ShadowEVEngineImpl.ring(AppHost.engine(), "Bob", "1002", false);
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CallIncomingActivity incoming = AppHost.launch(CallIncomingActivity.class, AppHost.nextStarted(CallIncomingActivity.class));
        assertEquals("Bob", ((TextView) incoming.findViewById(R.id.incoming_name)).getText().toString());
        return incoming;
    }

    @Test
    public void incomingCallIsAnswered() {
        CallIncomingActivity incoming = ring();
        incoming.findViewById(R.id.incoming_answer_audio).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertTrue(AppHost.engine().getCallInfo().isAudioOnly);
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
        service.joinMeeting("1001", true);
        AppHost.waitFor(() -> service.isCalling());
        Conversation conversation = AppHost.launch(Conversation.class, new Intent(app, Conversation.class));

        conversation.findViewById(R.id.btn_mic).performClick();
        assertFalse(service.micEnable());
        conversation.findViewById(R.id.btn_camera).performClick();
        AppHost.waitFor(() -> !service.canmerEnable());
        conversation.findViewById(R.id.btn_speaker).performClick();
        assertTrue(App.isSpeakerOn());

        TextView statistics = conversation.findViewById(R.id.statistics_text);
        AppHost.waitFor(() -> statistics.getText().toString().contains("kbps"));

        conversation.findViewById(R.id.btn_minimise).performClick();
        assertNotNull(AppHost.nextStarted(FloatingService.class));

        conversation.findViewById(R.id.btn_hang_up).performClick();
        AppHost.waitFor(() -> !service.isCalling());
        assertTrue(conversation.isFinishing());
        List<RestCallRow_> records = CallRecordManager.getLatestCallRecordPerPeerSip("0");
        assertEquals("1001", records.get(0).getPeerSipNum());
        assertTrue(records.get(0).getIsOutgoing());
        assertTrue(records.get(0).getIsVideoCall());
    }

    @Test
    public void wrongMeetingPasswordIsAskedForAgain() {
        AppHost.signIn("alice", "Alice2024");
        String number = AppHost.meetingNumber("Locked", "4321");

        Intent intent = new Intent(app, ConnectActivity.class);
        intent.putExtra("isVideoCall", true);
        intent.putExtra("sipNumber", number);
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, intent);
        DialOutRetryHandler.getInstance().init();
        DialOutRetryHandler.getInstance().startDialing(number, true);

        for (String password : new String[]{"1111", "4321"}) {
            AlertDialog ask = AppHost.dialog();
            ((EditText) ask.findViewById(R.id.connect_password_input)).setText(password);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppHost.waitFor(() -> connect.isFinishing());
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertEquals(number, AppHost.engine().getCallInfo().conferenceNumber);
    }
}
