/*
 * Each test signs in through the app service and creates the meetings it needs directly in
 * RestStore, which the app's REST calls then read and change. It opens a screen with the meeting
 * as the serializable extra named meeting, acts on its views, and checks the store, the engine's
 * call info, the started intents, or the toasts and dialogs. Robolectric records started
 * activities and services instead of running them, so tests take the intents with
 * AppHost.nextStarted, launch them, and pass activity results back by hand with receiveResult.
 * Helpers near the end lay out list rows and build touch gestures, so item clicks and swipe menus
 * run through the list's own handling.
 */
package com.melderel.ev.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.igexin.sdk.PushManager;
import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.contact.GroupList;
import com.melderel.ev.push.MyPushIntentService;
import com.melderel.ev.type.Contact;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.widget.RefreshableView;
import com.widget.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ev.server.Accounts;
import ev.server.RestStore;
import ev.shadow.ShadowWeChatClient;

/**
 * The conference screens' jobs, signed in as alice against the REST and engine stand-ins: schedule,
 * edit, delete, start now, view, join, end, pick participants, my meeting room, share, and the
 * meeting list of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobsTest {

    private App app;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
        // Every test acts as the same signed-in account, so meetings created with that account as
        // owner count as its own.
        AppHost.signIn("alice", "Alice2024");
    }

    @After
    public void stop() {
        AppHost.stop();
    }

    private static Accounts.Account alice() {
        return Accounts.byName("alice");
    }

    /**
     * Looks through the owner's contacts on the server for the one whose user id belongs to the
     * named account. It throws instead of returning null, so a missing fixture fails with a clear
     * message. Called with the owner's own name, it returns the owner's self contact.
     */
    private static RestContact contactOf(Accounts.Account owner, String name) {
        for (RestContact c : RestStore.get().contacts(owner)) {
            if (c.getUserId() == Accounts.byName(name).id) {
                return c;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** A meeting of owner with owner and other invited; starting now, or tomorrow. */
    private static RestMeeting meeting(String owner, String other, String name, boolean now, String password) {
        RestMeetingReq req = new RestMeetingReq();
        req.setName(name);
        // The duration is one hour in milliseconds. A start of 0 stands for a meeting that starts
        // now; otherwise the start is 86,400,000 ms (one day) after the current clock.
        req.setDuration(3600000);
        req.setStartTime(now ? 0 : System.currentTimeMillis() + 86400000L);
        req.setConfPassword(password);
        // Exactly two contacts are invited, the owner's own and the other account's, which is why
        // the editor later reports two participants.
        req.setContactIds(new ArrayList<>(Arrays.asList(contactOf(Accounts.byName(owner), owner).getId(),
                contactOf(Accounts.byName(owner), other).getId())));
        // The meeting is written straight into the store under the owner, so the app sees it only
        // when it next asks the server.
        return RestStore.get().addMeeting(Accounts.byName(owner), req);
    }

    private <T extends Activity> T open(Class<T> screen, RestMeeting meeting) {
        return AppHost.launch(screen, new Intent(app, screen).putExtra("meeting", meeting));
    }

    /** Taps the row of the bottom menu last shown that reads text. */
    private static void chooseInMenu(String text) {
        // Robolectric keeps the last popup the app showed; the menu must still be showing before
        // one of its rows is tapped by text.
        PopupWindow menu = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        AppHost.tap(menu.getContentView(), text);
    }

    /** Confirms the warning the app shows before a call on mobile data (the host's network). */
    private static void confirmMobileDataWarning() {
        // The latest alert dialog is taken to be the warning; its submit button lets the call go
        // ahead.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.submit).performClick();
    }

    @Test
    public void scheduledMeetingIsConfirmed() {
        // the main screen records alice's own contact once her contacts load
        RuntimeData.setSelfContact(contactOf(alice(), "alice"));
        // With only a title typed, the self contact set above is the single participant. The test
        // waits for the scheduler to finish because saving goes through a REST call.
        ConferenceScheduler scheduler = AppHost.launch(ConferenceScheduler.class, new Intent(app, ConferenceScheduler.class));
        ((EditText) scheduler.findViewById(R.id.title_view)).setText("Planning");
        scheduler.findViewById(R.id.left_button_layout).performClick();
        AppHost.waitFor(scheduler::isFinishing);

        // The confirmation screen's intent carries the saved meeting. Its number text is the
        // numeric id with two leading spaces, and the store must hold the meeting under the same
        // id with the same name.
        Intent ok = AppHost.nextStarted(ConferenceSchedulingOK.class);
        RestMeeting sent = (RestMeeting) ok.getSerializableExtra("meeting");
        assertEquals("Planning", sent.getName());
        ConferenceSchedulingOK screen = AppHost.launch(ConferenceSchedulingOK.class, ok);
        assertEquals("  " + sent.getNumericId(), ((TextView) screen.findViewById(R.id.conf_number)).getText().toString());
        assertEquals("Planning", RestStore.get().meeting(alice(), sent.getId()).getName());
    }

    @Test
    public void meetingWithoutParticipantIsRefused() {
        // With no self contact and nobody picked, the meeting has no participant, so saving must
        // be refused with a dialog.
        RuntimeData.setSelfContact(null);
        ConferenceScheduler scheduler = AppHost.launch(ConferenceScheduler.class, new Intent(app, ConferenceScheduler.class));
        // The account's meetings are counted first, so the end of the test can prove that no
        // meeting was added.
        int before = RestStore.get().meetings(alice(), 0).size();
        scheduler.findViewById(R.id.left_button_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.at_least_one_contact), shadowOf(dialog).getMessage().toString());
        AppHost.waitFor(() -> true); // lets a request, if one went out, be answered
        assertFalse(scheduler.isFinishing());
        assertEquals(before, RestStore.get().meetings(alice(), 0).size());
    }

    @Test
    public void editedMeetingIsSaved() {
        // A meeting for tomorrow opens in the editor with its two invited contacts counted as
        // participants; the title stays disabled until edit is pressed.
        RestMeeting meeting = meeting("alice", "bob", "Review", false, null);
        ConferenceEditor editor = open(ConferenceEditor.class, meeting);
        assertTrue(AppHost.inWindow(editor.findViewById(R.id.left_button_layout)));
        TextView participants = editor.findViewById(R.id.contacts_hint);
        assertEquals(app.getString(R.string.conf_participants, 2), participants.getText().toString());
        EditText title = editor.findViewById(R.id.title_view);
        assertFalse(title.isEnabled());
        editor.findViewById(R.id.btn_edit).performClick();
        assertTrue(title.isEnabled());
        // Inviting from the selector without picking anyone new must leave the count at two.
        ConferenceContactSelector selector = openSelector(editor);
        selector.findViewById(R.id.invite).performClick();
        // The selector's result is delivered to the editor by hand, because Robolectric does not
        // route results between activities launched separately.
        shadowOf(editor).receiveResult(selector.getIntent(), Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(app.getString(R.string.conf_participants, 2), participants.getText().toString());
        title.setText("Review 2");
        ((EditText) editor.findViewById(R.id.password_view)).setText("2468");
        editor.findViewById(R.id.left_button_layout).performClick();
        AppHost.waitFor(editor::isFinishing);

        assertNotNull(AppHost.nextStarted(ConferenceSchedulingOK.class));
        // The editor's result intent must carry the new name as confName, and the store must hold
        // both the new name and the password 2468.
        assertEquals("Review 2", shadowOf(editor).getResultIntent().getStringExtra("confName"));
        RestMeeting saved = RestStore.get().meeting(alice(), meeting.getId());
        assertEquals("Review 2", saved.getName());
        assertEquals("2468", saved.getConfPassword());
    }

    @Test
    public void refusedUpdateShowsTheServersReason() {
        ConferenceEditor editor = open(ConferenceEditor.class, meeting("alice", "bob", "Review", false, null));
        editor.findViewById(R.id.btn_edit).performClick();
        ((EditText) editor.findViewById(R.id.title_view)).setText("");
        editor.findViewById(R.id.left_button_layout).performClick();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Update failed. meeting name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void deletedMeetingIsGoneFromServer() {
        RestMeeting meeting = meeting("alice", "bob", "Obsolete", false, null);
        ConferenceEditor editor = open(ConferenceEditor.class, meeting);
        // Delete opens a bottom menu that names the meeting in brackets; choosing the delete row
        // must finish the editor with RESULT_OK and leave no meeting with that id in the store.
        editor.findViewById(R.id.btn_delete).performClick();
        assertNotNull(AppHost.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Delete [Obsolete]?"));
        chooseInMenu(app.getString(R.string.delete_conference));
        AppHost.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        for (RestMeeting m : RestStore.get().meetings(alice(), 0)) {
            assertFalse(m.getId() == meeting.getId());
        }
    }

    @Test
    public void startNowStartsMeetingAndJoinsByAudio() {
        RestMeeting meeting = meeting("alice", "bob", "Standup", false, null);
        ConferenceEditor editor = open(ConferenceEditor.class, meeting);
        // For the account's own meeting the left button offers to start it now; submit confirms,
        // the editor finishes at once, and the status change on the server is waited for.
        editor.findViewById(R.id.left_button_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit).performClick();
        assertTrue(editor.isFinishing());
        AppHost.waitFor(() -> RestStore.ONGOING.equals(RestStore.get().meeting(alice(), meeting.getId()).getStatus()));

        // Clears the recorded dialogs, so the next latest alert dialog is the mobile-data warning
        // and not the start-now confirmation.
        ShadowAlertDialog.reset();
        ConferenceJoiningSelector selector = AppHost.launch(ConferenceJoiningSelector.class,
                AppHost.nextStarted(ConferenceJoiningSelector.class));
        // Joining by audio must call the meeting's numeric id as the conference number, with an
        // audio-only call.
        selector.findViewById(R.id.btn_audio).performClick();
        confirmMobileDataWarning();
        AppHost.waitFor(() -> app.getAppService().isCalling());
        assertNotNull(AppHost.nextStarted(ConnectActivity.class));
        assertEquals(String.valueOf(meeting.getNumericId()), AppHost.engine().getCallInfo().conferenceNumber);
        assertTrue(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void finishedMeetingIsShownReadOnly() {
        // A running meeting with a password is terminated in the store and reopened from the
        // store's current copy. The viewer must then show it read-only: password disabled, adding
        // contacts and the bottom buttons gone, and sharing still shown.
        RestMeeting meeting = meeting("alice", "bob", "Retro", true, "55");
        RestStore.get().terminateMeeting(alice(), meeting.getId());
        ConferenceViewer viewer = open(ConferenceViewer.class, RestStore.get().meeting(alice(), meeting.getId()));
        assertEquals("Retro", ((EditText) viewer.findViewById(R.id.title_view)).getText().toString());
        assertEquals(String.valueOf(meeting.getNumericId()), ((TextView) viewer.findViewById(R.id.conf_num)).getText().toString());
        assertEquals(app.getString(R.string.conference_detail), ((TextView) viewer.findViewById(R.id.head_title)).getText().toString());
        assertFalse(viewer.findViewById(R.id.password_view).isEnabled());
        assertEquals(View.GONE, viewer.findViewById(R.id.contacts_add).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_btn_share).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottom_buttons).getVisibility());
    }

    @Test
    public void othersMeetingsCannotBeChangedOrEnded() {
        // A meeting owned by another account hides edit and delete. Trying to start it now must
        // end on a dialog saying only the applicant can do that, with the editor left open and no
        // joining screen started.
        ConferenceEditor editor = open(ConferenceEditor.class, meeting("bob", "alice", "Bob's draft", false, null));
        assertEquals(View.GONE, editor.findViewById(R.id.ll_btn_edit).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_btn_delete).getVisibility());
        editor.findViewById(R.id.left_button_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.only_applicants_can_startnow),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(editor.isFinishing());
        assertNull(AppHost.nextStarted(ConferenceJoiningSelector.class));
        // Even while it is running, another account's meeting shows no end button in the joiner.
        ConferenceJoiner joiner = open(ConferenceJoiner.class, meeting("bob", "alice", "Bob's call", true, null));
        assertEquals(View.GONE, joiner.findViewById(R.id.ll_btn_end).getVisibility());
    }

    /** Answers the form's date dialog, then its time dialog. */
    private static void pick(int year, int month, int day, int hour, int minute) {
        // Months are zero-based in DatePickerDialog, so a month of 0 means January. The time
        // dialog appears only after the date is confirmed, hence the wait before casting the
        // latest dialog to it.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the time dialog closes makes sure the form has taken the picked time
        // before the test reads it.
        AppHost.waitFor(() -> !time.isShowing());
    }

    @Test
    public void formMovesStartWithItsDurationAndRefusesEndBeforeStart() {
        // The form's meeting object is read from its content fragment, so its duration can still
        // be checked after the refused change.
        RuntimeData.setSelfContact(contactOf(alice(), "alice"));
        ConferenceScheduler scheduler = AppHost.launch(ConferenceScheduler.class, new Intent(app, ConferenceScheduler.class));
        RestMeeting meeting = ((ConferenceContentFrag) scheduler.getSupportFragmentManager()
                .findFragmentById(R.id.conference_content_frag)).getMeeting();
        scheduler.findViewById(R.id.starttime).performClick();
        // Picking 2030-01-15 09:30 as the start moves the end to 11:30, which keeps the form's
        // two-hour duration of 7,200,000 ms.
        pick(2030, 0, 15, 9, 30);
        assertEquals("2030-01-15 09:30", ((TextView) scheduler.findViewById(R.id.start_time)).getText().toString());
        assertEquals("2030-01-15 11:30", ((TextView) scheduler.findViewById(R.id.end_time)).getText().toString());

        scheduler.findViewById(R.id.endtime).performClick();
        // An end of 09:00 falls before the 09:30 start, so it must be refused with a toast, and
        // the duration must stay at 7,200,000 ms.
        pick(2030, 0, 15, 9, 0);
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.conf_end_before_start), ShadowToast.getTextOfLatestToast());
        assertEquals(7200000L, meeting.getDuration());
    }

    @Test
    public void ongoingMeetingIsJoinedByVideoWithItsPassword() {
        RestMeeting meeting = meeting("alice", "bob", "Sync", true, "7788");
        // Camera and record-audio permissions are granted before the video join is tried.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConferenceJoiner joiner = open(ConferenceJoiner.class, meeting);
        assertTrue(AppHost.inWindow(joiner.findViewById(R.id.left_button_layout)));
        joiner.findViewById(R.id.left_button_layout).performClick();
        confirmMobileDataWarning();
        AppHost.waitFor(() -> app.getAppService().isCalling());
        // The connect screen must receive the numeric id as sipNumber, and the engine's call must
        // carry the password 7788 and be a video call.
        Intent connect = AppHost.nextStarted(ConnectActivity.class);
        assertEquals(String.valueOf(meeting.getNumericId()), connect.getStringExtra("sipNumber"));
        assertEquals(String.valueOf(meeting.getNumericId()), AppHost.engine().getCallInfo().conferenceNumber);
        assertEquals("7788", AppHost.engine().getCallInfo().password);
        assertFalse(AppHost.engine().getCallInfo().isAudioOnly);
    }

    @Test
    public void applicantEndsOngoingMeeting() {
        RestMeeting meeting = meeting("alice", "bob", "Allhands", true, null);
        ConferenceJoiner joiner = open(ConferenceJoiner.class, meeting);
        // End opens a menu; choosing the terminate row must close the joiner and leave the meeting
        // FINISHED in the store.
        joiner.findViewById(R.id.btn_end).performClick();
        chooseInMenu(app.getString(R.string.terminate_conference));
        AppHost.waitFor(joiner::isFinishing);
        assertEquals(RestStore.FINISHED, RestStore.get().meeting(alice(), meeting.getId()).getStatus());
    }

    @Test
    public void sharingHandsTheMeetingToWeChat() {
        RestMeeting meeting = meeting("alice", "bob", "Shared", false, null);
        ConferenceSchedulingOK ok = open(ConferenceSchedulingOK.class, meeting);
        // The share button hands a request to the WeChat client shadow, which records it in SENT.
        // The message's title must be the meeting name, its description must hold the numeric id,
        // and its web page link must end with the meeting's id.
        ok.findViewById(R.id.share_wechat).performClick();
        AppHost.waitFor(() -> !ShadowWeChatClient.SENT.isEmpty());
        WXMediaMessage sent = ((SendMessageToWX.Req) ShadowWeChatClient.SENT.get(0)).message;
        assertEquals("Shared", sent.title);
        assertTrue(sent.description.contains("ID:" + meeting.getNumericId()));
        assertTrue(((WXWebpageObject) sent.mediaObject).webpageUrl.endsWith("?id=" + meeting.getId()));
    }

    @Test
    public void sharingWithoutWeChatInstalledSaysSo() {
        // With the client marked as not installed, sharing must only show the not-installed toast.
        ShadowWeChatClient.setInstalled(false);
        RestMeeting meeting = meeting("alice", "bob", "Shared", false, null);
        ConferenceSchedulingOK ok = open(ConferenceSchedulingOK.class, meeting);
        ok.findViewById(R.id.share_wechat).performClick();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.client_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myMeetingRoomSharesTheRoomOnANewEnoughServer() throws Exception {
        // with the sign-in saved, the launcher signs in again and asks the server for its version
        LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_SUCCESS);
        // The launcher activity is looked up through the package manager and started with the
        // saved success state. The room screen is opened only after the server version has been
        // recorded, and it must then show the WeChat row.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHost.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        AppHost.waitFor(() -> !TextUtils.isEmpty(RuntimeData.getUcmVersion()));
        MyMeetingRoom room = AppHost.launch(MyMeetingRoom.class, new Intent(app, MyMeetingRoom.class));
        assertEquals(View.VISIBLE, room.findViewById(R.id.wechat_layout).getVisibility());
        room.findViewById(R.id.wechat).performClick();
        AppHost.waitFor(() -> !ShadowWeChatClient.SENT.isEmpty());
        // The shared description must contain the room number 1001.
        assertTrue(((SendMessageToWX.Req) ShadowWeChatClient.SENT.get(0)).message.description.contains("1001"));
    }

    @Test
    public void myMeetingRoomCallsTheRoom() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MyMeetingRoom room = AppHost.launch(MyMeetingRoom.class, new Intent(app, MyMeetingRoom.class));
        // The room shows id 1001, and starting video from it must call that number without
        // audio-only.
        assertEquals("1001", ((TextView) room.findViewById(R.id.my_room_id)).getText().toString());
        room.findViewById(R.id.start_video_communication_btn).performClick();
        confirmMobileDataWarning();
        AppHost.waitFor(() -> app.getAppService().isCalling());
        assertEquals("1001", AppHost.nextStarted(ConnectActivity.class).getStringExtra("sipNumber"));
        assertFalse(AppHost.engine().getCallInfo().isAudioOnly);
    }

    // ------------------------------------------------------------ the meeting list

    private SwipeMenuListView list(HexMeet main) {
        // The meeting list is the list view inside the conference list fragment's view, so the
        // fragment's view must already exist.
        return main.conferenceListFrag.getView().findViewById(R.id.conference_listview);
    }

    /** The row of the list that shows the meeting, or -1. */
    private static int rowOf(SwipeMenuListView list, RestMeeting meeting) {
        // Rows are matched by meeting id, so a meeting is found wherever the list has placed it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RestMeeting) list.getAdapter().getItem(i)).getId() == meeting.getId()) {
                return i;
            }
        }
        return -1;
    }

    private HexMeet openList() {
        return AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
    }

    /** The server tells the app its data changed, as the push service does. */
    private static void pushDataUpdated() {
        // Sending the data-updated payload makes the app start the push intent service.
        // Robolectric only records started services, so the test takes that intent and builds,
        // creates and starts the service itself.
        PushManager.getInstance().sendMessage(AppHost.app(), "1", "database_data_updated".getBytes());
        Robolectric.buildService(MyPushIntentService.class, AppHost.nextStarted(MyPushIntentService.class))
                .create().startCommand(0, 1);
    }

    @Test
    public void listShowsServerMeetingsAndRefreshes() throws Exception {
        RestMeeting first = meeting("alice", "bob", "Kickoff", false, null);
        HexMeet main = openList();
        SwipeMenuListView list = list(main);
        // The list fills from the server after launch, so the test waits for the row instead of
        // reading it at once.
        AppHost.waitFor(() -> rowOf(list, first) >= 0);

        // A second meeting, owned by another account with this one invited, must appear only after
        // the data-updated push makes the list reload.
        RestMeeting second = meeting("bob", "alice", "Bob's review", false, null);
        pushDataUpdated();
        AppHost.waitFor(() -> rowOf(list, second) >= 0);
        // The row is laid out before its name is read, because list rows exist as views only after
        // layout.
        TextView name = row(list, rowOf(list, second)).findViewById(R.id.conf_name);
        assertEquals("Bob's review", name.getText().toString());

        // a refresh the server cannot answer ends its spinner
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 asks the system for a free port. Closing the socket at the end of the try
            // block leaves nothing listening there, so the refresh cannot connect.
            LoginSetting.getInstance().setPort(String.valueOf(closed.getLocalPort()));
        }
        RefreshableView spinner = main.findViewById(R.id.refreshable_view);
        main.conferenceListFrag.refresh();
        // The spinner's private status field must read 2 right after refresh is called, and must
        // come back to 0 once the failed request ends.
        assertEquals(2, (int) ReflectionHelpers.getField(spinner, "status"));
        AppHost.waitFor(() -> (int) ReflectionHelpers.getField(spinner, "status") == 0);
    }

    /** Scrolls the list to the row and lays it out, so that the row exists as a view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls to the row, and measuring and laying out the list at 1080 by 1920
        // pixels creates its row views. The child index is the position minus the first visible
        // position; for example, row 5 with row 3 first on screen is child 2.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick runs the list's item click listener with the row view, its position and
        // its adapter id, as a tap on the row would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void listOpensTheScreenForEachStatus() {
        RestMeeting own = meeting("alice", "bob", "Own plan", false, null);
        RestMeeting others = meeting("bob", "alice", "Bob's plan", false, null);
        RestMeeting running = meeting("bob", "alice", "Running", true, null);
        HexMeet main = openList();
        SwipeMenuListView list = list(main);
        AppHost.waitFor(() -> rowOf(list, own) >= 0 && rowOf(list, others) >= 0 && rowOf(list, running) >= 0);

        // Each case pairs a meeting with the screen its row must open: the account's own planned
        // meeting opens the editor, another account's planned meeting opens the viewer, and a
        // running meeting opens the joiner.
        Object[][] cases = {{own, ConferenceEditor.class}, {others, ConferenceViewer.class}, {running, ConferenceJoiner.class}};
        for (Object[] c : cases) {
            RestMeeting meeting = (RestMeeting) c[0];
            clickRow(list, rowOf(list, meeting));
            Intent opened = AppHost.nextStarted((Class<?>) c[1]);
            // The meeting's name is the failure message, so a failing case shows which row opened
            // nothing.
            assertNotNull(meeting.getName(), opened);
            assertEquals(meeting.getId(), ((RestMeeting) opened.getSerializableExtra("meeting")).getId());
        }
    }

    /**
     * Swipes the list row that shows meeting open with a finger, then taps the menu button that
     * reads button where it shows.
     */
    private static void swipeMenu(SwipeMenuListView list, RestMeeting meeting, String button) {
        // The finger goes down at 90% of the list's width, moves left in tenths to 30% over six
        // steps, and lifts there. On a 1080-pixel list that is from x 972 to x 324, which opens
        // the row's swipe menu.
        int position = rowOf(list, meeting);
        list.setSelection(position);
        // The wait lets the list lay out after setSelection, so the row has a view with its real
        // top and height.
        AppHost.waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            touch(list, down, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, list.getWidth() * (9 - step) / 10f, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, list.getWidth() * 3 / 10f, y);

        // The button is found by its text within the row. Its centre is turned into list
        // coordinates by subtracting the list's window position, because the touch events are sent
        // to the list.
        View target = AppHost.find(row, button);
        int[] listAt = new int[2];
        int[] buttonAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(buttonAt);
        float x = buttonAt[0] - listAt[0] + target.getWidth() / 2f;
        y = buttonAt[1] - listAt[1] + target.getHeight() / 2f;
        // A separate down and up pair at the button's centre taps it, with a fresh down time of
        // its own.
        long tap = SystemClock.uptimeMillis();
        touch(list, tap, MotionEvent.ACTION_DOWN, x, y);
        touch(list, tap, MotionEvent.ACTION_UP, x, y);
        AppHost.waitFor(() -> true); // the click runs once the finger is up
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // All events of one gesture share its down time, while each gets the current uptime as its
        // event time and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void swipeMenuDeletesOrEndsOwnMeetingsOnly() {
        RestMeeting planned = meeting("alice", "bob", "To drop", false, null);
        RestMeeting running = meeting("alice", "bob", "To end", true, null);
        RestMeeting others = meeting("bob", "alice", "Not mine", false, null);
        HexMeet main = openList();
        SwipeMenuListView list = list(main);
        AppHost.waitFor(() -> rowOf(list, planned) >= 0 && rowOf(list, running) >= 0 && rowOf(list, others) >= 0);

        // Another account's meeting cannot be deleted: swiping its row and tapping delete must
        // show no popup.
        swipeMenu(list, others, app.getString(R.string.delete));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Deleting the account's own planned meeting asks through a popup that names the meeting;
        // confirming must remove its row from the list.
        swipeMenu(list, planned, app.getString(R.string.delete));
        assertNotNull(AppHost.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Delete [To drop] ?"));
        chooseInMenu(app.getString(R.string.delete_conference));
        AppHost.waitFor(() -> rowOf(list, planned) < 0);
        assertEquals(-1, rowOf(list, planned));

        // Ending the account's own running meeting must remove its row and leave the meeting
        // FINISHED in the store.
        swipeMenu(list, running, app.getString(R.string.end));
        chooseInMenu(app.getString(R.string.terminate_conference));
        AppHost.waitFor(() -> rowOf(list, running) < 0);
        assertEquals(RestStore.FINISHED, RestStore.get().meeting(alice(), running.getId()).getStatus());
    }

    // ------------------------------------------------------------ participants

    private ConferenceContactSelector openSelector(Activity scheduler) {
        // Tapping add makes the app start the contact selector, which is launched from the
        // recorded intent. It is returned only once the contact the tests pick has loaded into its
        // list.
        scheduler.findViewById(R.id.contacts_add).performClick();
        ConferenceContactSelector selector = AppHost.launch(ConferenceContactSelector.class,
                AppHost.nextStarted(ConferenceContactSelector.class));
        AppHost.waitFor(() -> contactRow(selector, "Bob") >= 0);
        return selector;
    }

    /**
     * Returns the first row whose contact has the given display name, or -1.
     */
    private static int contactRow(ConferenceContactSelector selector, String name) {
        ListView contacts = selector.findViewById(R.id.contact_listview);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            if (name.equals(((Contact) contacts.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The names are sorted, so participants can be compared without depending on their order.
     */
    private static List<String> names(List<RestContact> contacts) {
        List<String> names = new ArrayList<>();
        for (RestContact c : contacts) {
            names.add(c.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void pickedParticipantsJoinTheMeetingForm() {
        RuntimeData.setSelfContact(contactOf(alice(), "alice"));
        ConferenceScheduler scheduler = AppHost.launch(ConferenceScheduler.class, new Intent(app, ConferenceScheduler.class));
        ConferenceContactSelector selector = openSelector(scheduler);
        // Picking one contact on top of the self contact must make the invite button read the
        // invite label followed by (2).
        clickRow(selector.findViewById(R.id.contact_listview), contactRow(selector, "Bob"));
        assertEquals(app.getString(R.string.invite) + "(2)", ((Button) selector.findViewById(R.id.invite)).getText().toString());
        selector.findViewById(R.id.invite).performClick();

        assertTrue(selector.isFinishing());
        // The selector's result is handed back to the form by hand. The form must then count two
        // participants, and its meeting must hold both contacts.
        shadowOf(scheduler).receiveResult(selector.getIntent(), Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(app.getString(R.string.conf_participants, 2), ((TextView) scheduler.findViewById(R.id.contacts_hint)).getText().toString());
        ConferenceContentFrag form = (ConferenceContentFrag) scheduler.getSupportFragmentManager().findFragmentById(R.id.conference_content_frag);
        assertEquals(Arrays.asList("Alice", "Bob"), names(form.getMeeting().getContacts()));
    }

    @Test
    public void groupPickerSelectsTheGroupsMembers() {
        // A group holding both contacts is created on the server before the form opens, and no
        // self contact is set, so the picked group is what fills the selection.
        int groupId = RestStore.get().addGroup(alice(), "Pickers");
        RestStore.get().addToGroup(alice(), groupId, Arrays.asList(contactOf(alice(), "alice").getId(), contactOf(alice(), "bob").getId()));
        RuntimeData.setSelfContact(null);
        ConferenceScheduler scheduler = AppHost.launch(ConferenceScheduler.class, new Intent(app, ConferenceScheduler.class));
        ConferenceContactSelector selector = openSelector(scheduler);
        // The group row starts the group list. After its rows load, the row with the new group's
        // id is clicked, and the right text button confirms and closes the list.
        selector.findViewById(R.id.my_group_row).performClick();
        GroupList groups = AppHost.launch(GroupList.class, AppHost.nextStarted(GroupList.class));
        ListView groupList = groups.findViewById(R.id.group_list_view);
        AppHost.waitFor(() -> groupList.getAdapter().getCount() > 0);
        for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
            if (((RestGroup) groupList.getAdapter().getItem(i)).getId() == groupId) {
                clickRow(groupList, i);
            }
        }
        groups.findViewById(R.id.right_text).performClick();
        assertTrue(groups.isFinishing());

        // The group list's result is handed back to the selector by hand; inviting then returns
        // the chosen contacts as a serializable list under selectedContacts.
        shadowOf(selector).receiveResult(groups.getIntent(), Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        selector.findViewById(R.id.invite).performClick();
        List<RestContact> picked = (List<RestContact>) shadowOf(selector).getResultIntent().getSerializableExtra("selectedContacts");
        assertEquals(Arrays.asList("Alice", "Bob"), names(picked));
    }
}
