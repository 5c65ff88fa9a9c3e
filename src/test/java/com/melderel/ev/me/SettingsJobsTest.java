/*
 * Drives the settings screens the way a user would and checks three places that choices reach: the
 * "settings" and "qos_setup" preference files, fields read off the engine's shadow, and the labels
 * the screens show. Each test runs against an app whose service has started and where alice is
 * signed in. Screens that start another for a result are chained by hand. The intent of the
 * request is peeked before startedForResult consumes it, the child screen is launched from that
 * intent, and returnResult feeds the child's result back to the parent.
 */
package com.melderel.ev.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.login.LoginSetting;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ev.common.EVFactory;
import ev.shadow.ShadowWeChatClient;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private App app;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
        AppHost.signIn("alice", "Alice2024");
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    /**
     * Shadow.extract gives the Robolectric shadow bound to the engine, and the named field is read
     * by reflection; the caller's type argument decides the cast, so asking for the wrong type
     * fails with ClassCastException where the value is used.
     */
    private static <T> T engine(String field) {
        return ReflectionHelpers.getField(Shadow.extract(EVFactory.createEngine()), field);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private ParametersActivity settings() {
        return AppHost.launch(ParametersActivity.class, new Intent(app, ParametersActivity.class));
    }

    /** Launches the screen that activity started for a result, which must be of the given type. */
    private static <T extends Activity> T startedForResult(Activity activity, Class<T> type) {
        // Peeking first lets the target class be checked without consuming the entry; the get
        // below then removes it, so the next peek sees the following request.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return AppHost.launch(type, shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    /** Hands the result a finished screen set back to the one that asked for it. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        ShadowActivity shadow = shadowOf(from);
        // A result only counts from a screen that has finished, so a child that set a result but
        // stayed open fails here.
        assertTrue(from.isFinishing());
        // The shadow matches the request intent to its request code and calls the parent's
        // onActivityResult with the code and data the child recorded.
        shadowOf(to).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void switchesAreStoredAndHandedToEngine() {
        ParametersActivity settings = settings();
        for (int id : new int[]{R.id.switch_call_1080p, R.id.call_hfr_video, R.id.call_decoding, R.id.auto_answer, R.id.rl_switch}) {
            settings.findViewById(id).performClick();
        }
        // The engine is updated asynchronously, so the test polls until all three engine flags
        // read true before it checks the stored values.
        AppHost.waitFor(() -> SettingsJobsTest.<Boolean>engine("hd") && SettingsJobsTest.<Boolean>engine("highFps")
                && SettingsJobsTest.<Boolean>engine("hardDecoding"));

        SharedPreferences sp = prefs("settings");
        assertTrue(sp.getBoolean("switch_call_1080p", false));
        assertTrue(sp.getBoolean("call_hfr_video", false));
        assertTrue(sp.getBoolean("call_hardware_decoding", false));
        assertTrue(sp.getBoolean("auto_answer", false));
        // The default of true makes this pass only if a false value was actually written.
        assertFalse(sp.getBoolean("sync_calendar", true));
        assertTrue(App.isHardDecEnabled());

        settings.findViewById(R.id.re_voicelink_time_sync).performClick();
        assertNotNull(AppHost.nextStarted(VoiceLinkListActivity.class));
    }

    @Test
    public void callRateChosenIsStoredAndSetOnEngine() {
        ParametersActivity settings = settings();
        settings.findViewById(R.id.re_call_speed).performClick();
        // The request intent is kept so that the result can be returned to this screen later, once
        // the rate screen closes.
        Intent toSpeed = shadowOf(settings).peekNextStartedActivityForResult().intent;
        CallSpeedActivity speed = startedForResult(settings, CallSpeedActivity.class);

        speed.findViewById(R.id.row_wifi).performClick();
        Intent toWifi = shadowOf(speed).peekNextStartedActivityForResult().intent;
        CallSpeedWifiActivity wifi = startedForResult(speed, CallSpeedWifiActivity.class);
        // The third Wi-Fi option is the one shown and stored as "384 Kbps".
        wifi.findViewById(R.id.re_callspeed_three).performClick();
        returnResult(wifi, speed, toWifi);

        assertEquals("384 Kbps", ((TextView) speed.findViewById(R.id.wifi_callrate)).getText().toString());
        assertEquals("384 Kbps", prefs("settings").getString("callrate_wifi", ""));
        speed.findViewById(R.id.back_icon).performClick();
        returnResult(speed, settings, toSpeed);
        // Comparing through Integer.valueOf(384).equals avoids unboxing a null while the engine
        // field is still unset.
        AppHost.waitFor(() -> Integer.valueOf(384).equals(engine("bandwidth")));
        // Only the Wi-Fi rate is chosen so far, so the value is trimmed. Once the extranet rate is
        // also set, the whole value reads "384 512", Wi-Fi first.
        assertEquals("384", RuntimeData.getDefaultCallRate().trim());
        // a rate screen that ends without a result changes nothing
        shadowOf(settings).receiveResult(toSpeed, Activity.RESULT_CANCELED, null);
        assertEquals("384", RuntimeData.getDefaultCallRate().trim());

        // The extranet screen is opened directly, and it gets its current rate in the same
        // "callspeed_ex" extra that it returns.
        Intent toExtranet = new Intent(app, CallSpeed3GActivity.class).putExtra("callspeed_ex", "2048 Kbps");
        CallSpeed3GActivity extranet = AppHost.launch(CallSpeed3GActivity.class, toExtranet);
        extranet.findViewById(R.id.re_callspeed_four).performClick();
        // The fourth extranet option returns "512 Kbps" under the key it was opened with.
        assertEquals("512 Kbps", shadowOf(extranet).getResultIntent().getStringExtra("callspeed_ex"));
        assertEquals("512 Kbps", prefs("settings").getString("callrate_ex", ""));
        // Opening the settings screen again is the step after which the combined rate is checked.
        settings();
        assertEquals("384 512", RuntimeData.getDefaultCallRate());
    }

    @Test
    public void qosTypeValuesAndDelayAreChosen() {
        CallServerSettings qos = AppHost.launch(CallServerSettings.class, new Intent(app, CallServerSettings.class));
        TextView type = qos.findViewById(R.id.server_type_name);
        // With nothing stored, the screen shows IP Precedence as the type.
        assertEquals("IP Precedence", type.getText().toString());

        qos.findViewById(R.id.call_server_type).performClick();
        Intent toType = shadowOf(qos).peekNextStartedActivityForResult().intent;
        TypeActivity chooser = startedForResult(qos, TypeActivity.class);
        // a chooser that ends without a choice changes nothing
        shadowOf(qos).receiveResult(toType, Activity.RESULT_CANCELED, null);
        assertEquals("IP Precedence", type.getText().toString());
        chooser.findViewById(R.id.re_type_diffserv).performClick();
        returnResult(chooser, qos, toType);
        assertEquals("Diffserv", type.getText().toString());
        assertEquals("Diffserv", prefs("qos_setup").getString("qosType", ""));
        // With Diffserv chosen, the delay row is hidden.
        assertEquals(View.GONE, qos.findViewById(R.id.qos_delay).getVisibility());

        qos.findViewById(R.id.qos_video).performClick();
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) video.findViewById(R.id.qos_content)).setText("64");
        // 64 is out of range for Diffserv, so the dialog stays open; 63, the top of the six-bit
        // range, is accepted and closes it.
        video.findViewById(R.id.qos_submit).performClick();
        assertTrue(video.isShowing());
        ((EditText) video.findViewById(R.id.qos_content)).setText("63");
        video.findViewById(R.id.qos_submit).performClick();
        assertFalse(video.isShowing());
        assertEquals("63", ((TextView) qos.findViewById(R.id.qos_video_num)).getText().toString());

        qos.findViewById(R.id.call_server_type).performClick();
        toType = shadowOf(qos).peekNextStartedActivityForResult().intent;
        chooser = startedForResult(qos, TypeActivity.class);
        chooser.findViewById(R.id.re_type_precedence).performClick();
        returnResult(chooser, qos, toType);
        // Switching back to IP Precedence resets the video value from 63 to 0 and shows the delay
        // row again.
        assertEquals("0", ((TextView) qos.findViewById(R.id.qos_video_num)).getText().toString());
        assertEquals(View.VISIBLE, qos.findViewById(R.id.qos_delay).getVisibility());

        qos.findViewById(R.id.qos_delay).performClick();
        Intent toDelay = shadowOf(qos).peekNextStartedActivityForResult().intent;
        DelayTypeActivity delay = startedForResult(qos, DelayTypeActivity.class);
        delay.findViewById(R.id.delay_low).performClick();
        returnResult(delay, qos, toDelay);
        assertEquals(app.getString(R.string.low_delay), ((TextView) qos.findViewById(R.id.deleay_name)).getText().toString());
        assertEquals(app.getString(R.string.low_delay), prefs("qos_setup").getString("delay_type", ""));

        // IP Precedence takes one digit from 0 to 7
        qos.findViewById(R.id.qos_audio).performClick();
        AlertDialog audio = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) audio.findViewById(R.id.qos_content)).setText("77");
        audio.findViewById(R.id.qos_submit).performClick();
        assertTrue(audio.isShowing());
        ((EditText) audio.findViewById(R.id.qos_content)).setText("5");
        audio.findViewById(R.id.qos_submit).performClick();
        assertFalse(audio.isShowing());

        // and the screen shows what was chosen when it opens again
        CallServerSettings again = AppHost.launch(CallServerSettings.class, new Intent(app, CallServerSettings.class));
        assertEquals("IP Precedence", ((TextView) again.findViewById(R.id.server_type_name)).getText().toString());
        assertEquals("5", ((TextView) again.findViewById(R.id.qos_audio_num)).getText().toString());
        assertEquals("0", ((TextView) again.findViewById(R.id.qos_video_num)).getText().toString());
        assertEquals(app.getString(R.string.low_delay), ((TextView) again.findViewById(R.id.deleay_name)).getText().toString());
    }

    @Test
    public void networkInformationShowsRegistration() {
        // as the login screen marks a sign-in that succeeded
        LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_SUCCESS);
        ParametersActivity settings = settings();
        View row = settings.findViewById(R.id.re_netinfo);
        // The network information row is shown once the sign-in state is LOGIN_SUCCESS.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        NetWorkInformation info = AppHost.launch(NetWorkInformation.class, AppHost.nextStarted(NetWorkInformation.class));

        assertEquals(app.getString(R.string.network_Extranet), ((TextView) info.findViewById(R.id.tv_user_internal_server)).getText().toString());
        // The external server shows the loopback address that this sign-in used.
        assertEquals("127.0.0.1", ((TextView) info.findViewById(R.id.tv_external_server)).getText().toString());
        String state = ((TextView) info.findViewById(R.id.tv_register_status)).getText().toString();
        // Only a non-empty state is required, since the exact registration text isn't fixed here.
        assertFalse(state.isEmpty());
    }

    @Test
    public void feedbackIsSentWithTheLog() throws Exception {
        ParametersActivity settings = settings();
        settings.findViewById(R.id.re_feedback).performClick();
        FeedbackActivity feedback = AppHost.launch(FeedbackActivity.class, AppHost.nextStarted(FeedbackActivity.class));

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("The picture freezes");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting is asynchronous, so the test waits for the screen to finish before it reads
        // the toast and the log.
        AppHost.waitFor(() -> feedback.isFinishing());

        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // logFile is called by reflection on the engine's shadow, and the file it returns holds
        // what the engine logged.
        File engineLog = ReflectionHelpers.callInstanceMethod(Shadow.extract(EVFactory.createEngine()), "logFile");
        // The line carries the signed-in user's name, alice from start, before the text that was
        // typed.
        assertTrue(new String(Files.readAllBytes(engineLog.toPath()), StandardCharsets.UTF_8)
                .contains("feedback from alice: The picture freezes"));
    }

    @Test
    public void inviteFriendsHandsTheInvitationToWeChat() {
        InviteFriendsActivity invite = AppHost.launch(InviteFriendsActivity.class, new Intent(app, InviteFriendsActivity.class));
        // The caption is the format string filled in with the app's own name.
        assertEquals(app.getString(R.string.scan_qrcode_download_app, app.getString(R.string.app_name)),
                ((TextView) invite.findViewById(R.id.ev_scan)).getText().toString());

        invite.findViewById(R.id.wechat).performClick();
        // ShadowWeChatClient.SENT collects each request handed to WeChat; the test waits until the
        // click has added one.
        AppHost.waitFor(() -> !ShadowWeChatClient.SENT.isEmpty());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) ShadowWeChatClient.SENT.get(0);
        assertEquals(app.getString(R.string.app_name), sent.message.title);
    }
}
