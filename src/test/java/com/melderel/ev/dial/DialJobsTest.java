/*
 * Robolectric tests drive the main screen's dial tab and call history through the same clicks a
 * user makes. Before each test the app service is started, alice is signed in, camera and audio
 * are granted and the active network is set to Wi-Fi. Started activities are read back as intents
 * through AppHost.nextStarted and launched by hand, and AppHost.waitFor lets queued work finish
 * before each check. Helpers type on the number pad, place and hang up calls through the service,
 * ring declined calls through the shadow engine, and count the engine's call-log entries per peer.
 */
package com.melderel.ev.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.PermissionWrapper;
import com.melderel.ev.R;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.call.Conversation;
import com.melderel.ev.service.AppService;
import com.melderel.ev.utils.CallRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ev.common.EVCommon;
import ev.shadow.ShadowEVEngineImpl;

@RunWith(RobolectricTestRunner.class)
public class DialJobsTest {

    private App app;
    /**
     * The service whose isCalling state tests poll to tell whether a call really started.
     */
    private AppService service;

    @Before
    public void start() {
        app = AppHost.app();
        service = AppHost.startAppService();
        AppHost.signIn("alice", "Alice2024");
        // Both permissions are granted up front, and only the permission test denies them again to
        // reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Wi-Fi is the default so dialing goes straight through, whereas the cell-network test
        // switches to mobile, where a confirmation dialog comes first.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    // --- dialing with the number pad

    @Test
    public void padDialsAVideoCallThroughConnectActivity() {
        HexMeet main = openDialTab();
        pad(main, "1002");
        // Typing on the pad leaves the pad panel shown, because pad touched the dial field before
        // the first key.
        assertEquals(View.VISIBLE, main.findViewById(R.id.include1).getVisibility());
        main.findViewById(R.id.key_video).performClick();

        Intent intent = AppHost.nextStarted(ConnectActivity.class);
        assertEquals("1002", intent.getStringExtra("sipNumber"));
        // The default of false makes a missing extra fail this check instead of passing it.
        assertTrue(intent.getBooleanExtra("isVideoCall", false));
        // Robolectric only records started activities, so the connect screen is launched by hand
        // from the recorded intent.
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, intent);
        // calling until the far end answers
        assertEquals(app.getString(R.string.call_calling), ((TextView) connect.findViewById(R.id.connect_status)).getText().toString());
        // While the status still reads calling, no conversation screen has been started.
        assertNull(AppHost.nextStarted(Conversation.class));
        AppHost.waitFor(connect::isFinishing);
        // The conversation starts only after the connect screen finishes.
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertEquals("1002", AppHost.engine().getCallInfo().conferenceNumber);
        assertFalse(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void meetingWithAPasswordAsksForItUntilItIsRight() {
        // The second argument is the password that the loop below accepts, so "4321" is the right
        // entry and "1111" the wrong one.
        String number = AppHost.meetingNumber("Locked", "4321");
        HexMeet main = openDialTab();
        pad(main, number);
        main.findViewById(R.id.key_video).performClick();
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, AppHost.nextStarted(ConnectActivity.class));

        // The dialog is fetched anew each round: after "1111" the password prompt shows again, and
        // after "4321" the call goes ahead.
        for (String password : new String[]{"1111", "4321"}) {
            AlertDialog ask = AppHost.dialog();
            ((EditText) ask.findViewById(R.id.connect_password_input)).setText(password);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppHost.waitFor(connect::isFinishing);
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertEquals(number, AppHost.engine().getCallInfo().conferenceNumber);
    }

    @Test
    public void unknownNumberEndsWithAMessage() {
        HexMeet main = openDialTab();
        pad(main, "88123");
        main.findViewById(R.id.key_audio).performClick();
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, AppHost.nextStarted(ConnectActivity.class));

        AppHost.waitFor(connect::isFinishing);
        // An unknown number finishes the connect screen with the unreachable-number toast and
        // starts nothing.
        assertEquals(app.getString(R.string.call_failed_unreachable_number), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(Conversation.class));
        assertFalse(service.isCalling());
    }

    @Test
    public void padDialsAnAudioCall() {
        HexMeet main = openDialTab();
        pad(main, "10029");
        // Typing 10029 and pressing delete once removes the last digit, which leaves 1002.
        main.findViewById(R.id.key_delete).performClick();
        main.findViewById(R.id.key_audio).performClick();

        Intent intent = AppHost.nextStarted(ConnectActivity.class);
        assertEquals("1002", intent.getStringExtra("sipNumber"));
        // The default of true makes a missing extra fail the assertFalse.
        assertFalse(intent.getBooleanExtra("isVideoCall", true));
        // This test never launches the connect screen, so it waits on the service itself to
        // confirm the call was placed.
        AppHost.waitFor(service::isCalling);
        assertEquals("1002", AppHost.engine().getCallInfo().conferenceNumber);
        assertTrue(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() {
        HexMeet main = openDialTab();
        EditText field = main.findViewById(R.id.call_number);
        // With an empty field, pressing video gives the input_call_number toast.
        main.findViewById(R.id.key_video).performClick();
        AppHost.waitFor(() -> app.getString(R.string.input_call_number).equals(ShadowToast.getTextOfLatestToast()));

        // A star with no digits on one side is refused with the format toast, and the field is
        // cleared and the toasts reset each round so the wait only matches this round's toast.
        for (String bad : new String[]{"1002*", "*1002"}) {
            field.setText("");
            ShadowToast.reset();
            pad(main, bad);
            main.findViewById(R.id.key_video).performClick();
            AppHost.waitFor(() -> app.getString(R.string.format).equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the three refused attempts started the connect screen.
        assertNull(AppHost.nextStarted(ConnectActivity.class));
        assertFalse(service.isCalling());
    }

    @Test
    public void numberWithPasswordShowsTheNumberAndDialsBoth() {
        String number = AppHost.meetingNumber("Locked", "4321");

        HexMeet main = openDialTab();
        // Typing number*4321 dials the meeting, and the part after the star is left out of the
        // sipNumber extra.
        pad(main, number + "*4321");
        main.findViewById(R.id.key_video).performClick();

        assertEquals(number, AppHost.nextStarted(ConnectActivity.class).getStringExtra("sipNumber"));
        AppHost.waitFor(service::isCalling);
        assertEquals(number, AppHost.engine().getCallInfo().conferenceNumber);
    }

    @Test
    public void onACellNetworkTheCallWaitsForTheUsersYes() {
        network(ConnectivityManager.TYPE_MOBILE);
        HexMeet main = openDialTab();
        pad(main, "1002");

        main.findViewById(R.id.key_video).performClick();
        // Cancelling the cell-network dialog must leave nothing started and no call in progress.
        AppHost.dialog().findViewById(R.id.cancel).performClick();
        AppHost.waitFor(() -> true); // lets anything the cancel started run
        assertNull(AppHost.nextStarted(ConnectActivity.class));
        assertFalse(service.isCalling());

        main.findViewById(R.id.key_video).performClick();
        // On the second try, submit lets the call proceed to the connect screen.
        AppHost.dialog().findViewById(R.id.submit).performClick();
        assertNotNull(AppHost.nextStarted(ConnectActivity.class));
        AppHost.waitFor(service::isCalling);
    }

    @Test
    public void callAskedBeforePermissionIsPlacedOnceGranted() {
        // With both permissions denied, pressing audio asks for them instead of starting the call.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HexMeet main = openDialTab();
        pad(main, "1002");
        main.findViewById(R.id.key_audio).performClick();
        assertNull(AppHost.nextStarted(ConnectActivity.class));

        assertEquals(PermissionWrapper.REQUEST_HEXMEET_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The grant and the result are fed in by hand because Robolectric does not answer the
        // request; if two permissions were asked, granted holds two PERMISSION_GRANTED values.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(PermissionWrapper.REQUEST_HEXMEET_PERMISSION, asked, granted);

        // The call that was held back is placed once the result arrives, with the same number and
        // still audio only.
        Intent intent = AppHost.nextStarted(ConnectActivity.class);
        assertEquals("1002", intent.getStringExtra("sipNumber"));
        assertFalse(intent.getBooleanExtra("isVideoCall", true));
        AppHost.waitFor(service::isCalling);
        assertTrue(AppHost.engine().getCallInfo().isAudioOnly);
    }

    // --- call history

    @Test
    public void historyShowsEachPeersLatestCallWithItsMissedCount() {
        // The history holds one video call to 1002, two declined rings from Bob at 1002 and then
        // an audio call to the Weekly meeting, so there are two peers and the meeting is the
        // latest.
        called("1002", true);
        missedFrom("Bob", "1002");
        missedFrom("Bob", "1002");
        String meeting = AppHost.meetingNumber("Weekly", "");
        called(meeting, false);

        HexMeet main = AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
        // the contacts tab loads the contacts that give the history its names
        main.findViewById(R.id.contact).performClick();
        AppHost.waitFor(() -> App.getContact("1002") != null);
        ListView list = list(dialTab(main));
        AppHost.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals(meeting, text(row, R.id.name));
        assertEquals("Outgoing audio call", text(row, R.id.call_type));
        // A peer with no missed calls keeps its missed counter hidden.
        assertEquals(View.GONE, row.findViewById(R.id.missed_count).getVisibility());
        View bob = list.getChildAt(1);
        assertEquals("Bob", text(bob, R.id.name));
        assertEquals("Missed video call", text(bob, R.id.call_type));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.missed_count).getVisibility());
        // Bob's row shows his latest call, the second missed one, with both misses counted as 2.
        assertEquals("2", text(bob, R.id.missed_count));
    }

    @Test
    public void rowCallsBackWithVideoOrAudio() {
        called("1002", false);
        HexMeet main = openDialTab();
        ListView list = list(main);

        // One row is called back with video and then with audio, hanging up between rounds so each
        // round starts idle and the list stays at a single row for 1002.
        for (boolean video : new boolean[]{true, false}) {
            AppHost.waitFor(() -> list.getChildCount() == 1);
            openRow(list, 0);
            list.getChildAt(0).findViewById(video ? R.id.call_record_video : R.id.call_record_audio).performClick();
            Intent intent = AppHost.nextStarted(ConnectActivity.class);
            assertEquals("1002", intent.getStringExtra("sipNumber"));
            // The default !video makes a missing extra fail in either round.
            assertEquals(video, intent.getBooleanExtra("isVideoCall", !video));
            AppHost.waitFor(service::isCalling);
            assertEquals("1002", AppHost.engine().getCallInfo().conferenceNumber);
            assertEquals(!video, AppHost.engine().getCallInfo().isAudioOnly);
            service.hangUp();
            AppHost.waitFor(() -> !service.isCalling());
        }
    }

    @Test
    public void deletingARowRemovesThePeersCallsInTheAppAndTheEngine() {
        String meeting = AppHost.meetingNumber("Weekly", "");
        called("1002", true);
        called(meeting, true);
        HexMeet main = openDialTab();
        ListView list = list(main);
        // the main screen loads the contacts, so 1002 shows as Bob
        AppHost.waitFor(() -> list.getChildCount() == 2 && "Bob".equals(text(list.getChildAt(1), R.id.name)));

        openRow(list, 1);
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        assertNotNull(AppHost.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Delete ?"));
        // The popup first asks "Delete ?" and the delete_recording entry confirms it.
        AppHost.tap(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.delete_recording));

        AppHost.waitFor(() -> engineLog("1002") == 0);
        // Only 1002's entries leave the engine log, while the meeting's stay.
        assertTrue(engineLog(meeting) > 0);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(meeting, text(list.getChildAt(0), R.id.name));
        // The app's own per-peer record query drops to one peer, matching the single row left in
        // the list.
        assertEquals(1, CallRecordManager.getLatestCallRecordPerPeerSip("").size());
    }

    @Test
    public void detailsShowOnePeersCalls() {
        called("1002", true);
        called(AppHost.meetingNumber("Weekly", ""), true);
        // 1002 was called with video, then the meeting, then 1002 with audio, so Bob's row is
        // first and his details list the audio call above the video one.
        called("1002", false);
        HexMeet main = openDialTab();
        ListView list = list(main);
        // the main screen loads the contacts, so 1002 shows as Bob
        AppHost.waitFor(() -> list.getChildCount() == 2 && "Bob".equals(text(list.getChildAt(0), R.id.name)));

        openRow(list, 0);
        list.getChildAt(0).findViewById(R.id.call_record_info).performClick();
        Intent intent = AppHost.nextStarted(DialingDetail.class);
        assertEquals("1002", intent.getStringExtra("peerSipNum"));

        DialingDetail detail = AppHost.launch(DialingDetail.class, intent);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.peer_name)).getText().toString());
        assertEquals("1002", ((TextView) detail.findViewById(R.id.peer_number)).getText().toString());
        ListView calls = detail.findViewById(R.id.call_detail_list);
        AppHost.waitFor(() -> calls.getChildCount() == 2);
        assertEquals("Outgoing audio call", text(calls.getChildAt(0), R.id.call_type));
        assertEquals("Outgoing video call", text(calls.getChildAt(1), R.id.call_type));
    }

    // --- helpers

    private void network(int type) {
        // Makes the app see a connected network of the given type as the active one.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the main screen and switches to the dial tab as a user would. */
    private HexMeet openDialTab() {
        return dialTab(AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class)));
    }

    private HexMeet dialTab(HexMeet main) {
        main.findViewById(R.id.dialing).performClick();
        // The tab's fragment is created and shown asynchronously, so the wait covers both its
        // creation and its visibility.
        AppHost.waitFor(() -> main.dialingFrag != null && main.dialingFrag.isVisible());
        return main;
    }

    /** Touches the dial field, which shows the number pad, and types the digits on the pad. */
    private void pad(HexMeet main, String digits) {
        main.findViewById(R.id.call_number).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (char c : digits.toCharArray()) {
            // The star maps to key_star, and each digit is looked up by name, so '7' resolves to
            // the id named key_7.
            int id = c == '*' ? R.id.key_star
                    : app.getResources().getIdentifier("key_" + c, "id", app.getPackageName());
            main.findViewById(id).performClick();
        }
    }

    private ListView list(HexMeet main) {
        return main.findViewById(R.id.call_record_listview);
    }

    private void openRow(ListView list, int position) {
        // Clicks the row before its buttons are pressed, passing the row's view, position and item
        // id as a real tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppHost.waitFor(() -> true); // lays the list out again
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A call placed through the engine and hung up. */
    private void called(String number, boolean video) {
        service.joinMeeting(number, video);
        AppHost.waitFor(service::isCalling);
        service.hangUp();
        AppHost.waitFor(() -> !service.isCalling());
    }

    /** A call from the number that rings and is declined. */
    private void missedFrom(String name, String number) {
        // The count before the ring may be null, so the wait accepts the first count that appears
        // or any rise, e.g. from 1 to 2 on Bob's second miss.
        Integer before = CallRecordManager.getMap_peerSip_missedCount().get(number);
        ShadowEVEngineImpl.ring(AppHost.engine(), name, number, false);
        // The ring is declined at once, which records it as a missed call.
        service.declineCall();
        AppHost.waitFor(() -> {
            Integer now = CallRecordManager.getMap_peerSip_missedCount().get(number);
            return now != null && (before == null || now > before);
        });
    }

    private int engineLog(String number) {
        int count = 0;
        for (EVCommon.EVCallLog log : AppHost.engine().getCallLog()) {
            // Matching the number plus "@" counts "1002@…" entries but not "10029@…" ones.
            if (log.peer.startsWith(number + "@")) {
                count++;
            }
        }
        return count;
    }
}
