/*
 * Robolectric tests that drive the contact screens (company directory, user and contact details,
 * the contact tab, the group list, group detail and the group contact selector) against data
 * seeded straight into RestStore. Each test makes fresh accounts with account(), seeds contacts,
 * groups and meetings in the store, and signs in through AppHost. It then starts the screen from
 * the shared host() activity and picks up the started intent with started(). Rows are read from
 * the ListView adapters, and the test waits with AppHost.waitFor until the asynchronous requests
 * land. Assertions check both what the rows show and what the store then holds.
 */
package com.melderel.ev.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestGroup;
import com.melderel.ev.api.model.RestMeetingReq;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.call.Conversation;
import com.melderel.ev.service.AppService;
import com.melderel.ev.type.Contact;
import com.melderel.ev.type.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.io.File;
import java.io.FileOutputStream;

import ev.server.Accounts;
import ev.server.RestStore;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Application from AppHost.app(). Used for permission grants, system services and the files
     * directory.
     */
    private App app;
    /**
     * Service started for each test in start(). Tests use it for avatar upload, call state and
     * hang-up.
     */
    private AppService service;
    /**
     * Lazily created by host(). JUnit builds a new test instance per test method, so every test
     * starts with this null and gets its own host activity.
     */
    private Activity host;

    @Before
    public void start() {
        app = AppHost.app();
        service = AppHost.startAppService();
    }

    @After
    public void stop() {
        // Tears down what start() brought up. Because of this, no service or screen state is
        // carried into the next test.
        AppHost.stop();
    }

    // ------------------------------------------------------------------ fixtures

    private static final long RUN = System.currentTimeMillis() % 100000;
    /**
     * Counter shared by every test in the JVM. Together with RUN it makes each account's username,
     * password and display name unique within a run.
     */
    private static int accounts;

    /** A new account of the REST stand-in, its display name display followed by a unique suffix. */
    private static Accounts.Account account(String display) {
        // Worked example: with RUN 4217 and the counter at 0, the suffix is "4217100". The
        // username becomes "u4217100", the password "Pw4217100" and the display name "Me4217100"
        // for display "Me". Incrementing the counter is what keeps a second account("Me")
        // distinct.
        String suffix = RUN + "" + (100 + accounts++);
        // The store keeps only the SHA-1 of the password. signIn() rebuilds the plain text from
        // the username, so the two must keep the same "u"/"Pw" plus suffix scheme.
        RestStore.get().register("u" + suffix, Accounts.sha1("Pw" + suffix), display + suffix);
        return Accounts.byName("u" + suffix);
    }

    private static void signIn(Accounts.Account a) {
        // Strips the leading "u" to recover the suffix, then prefixes "Pw". This matches exactly
        // what account() registered.
        AppHost.signIn(a.username, "Pw" + a.username.substring(1));
    }

    private static RestContact contactOf(Accounts.Account owner, Accounts.Account user) {
        // Linear search of the owner's contacts by user id, returning the first match or null.
        // Tests also call contactOf(me, me) and rely on the store listing the owner among their
        // own contacts.
        for (RestContact c : RestStore.get().contacts(owner)) {
            if (c.getUserId() == user.id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Creates the group in the store and returns its id.
     */
    private static int group(Accounts.Account owner, String name, RestContact... members) {
        int id = RestStore.get().addGroup(owner, name);
        // With no members the group stays empty and addToGroup is not called at all. Otherwise the
        // contact ids are passed in the order given.
        if (members.length > 0) {
            List<Integer> ids = new ArrayList<>();
            for (RestContact c : members) {
                ids.add(c.getId());
            }
            RestStore.get().addToGroup(owner, id, ids);
        }
        return id;
    }

    /**
     * Group names as the store holds them. Tests use it to confirm a screen's action reached the
     * server, not just the list.
     */
    private static List<String> groupNames(Accounts.Account owner) {
        List<String> names = new ArrayList<>();
        for (RestGroup g : RestStore.get().groups(owner)) {
            names.add(g.getName());
        }
        return names;
    }

    /** Starts a meeting of the group now, so it is not finished. */
    private static long meetingOf(Accounts.Account owner, int groupId, RestContact member) {
        // The request holds one hour (3600000 ms), the group id and a single contact id. The
        // returned id is what terminateMeeting later needs to finish it.
        RestMeetingReq req = new RestMeetingReq();
        req.setName("Weekly");
        req.setDuration(3600000);
        req.setGroupId(groupId);
        req.setContactIds(new ArrayList<>(Collections.singletonList(member.getId())));
        return RestStore.get().addMeeting(owner, req).getId();
    }

    // ------------------------------------------------------------------ reading the screens

    private static String nameOf(Object item) {
        // The screens' adapters hold different item types, so the name is taken per type. Anything
        // that is not a User, Contact or RestGroup is cast to RestContact and throws
        // ClassCastException if it is not one.
        if (item instanceof User) {
            return ((User) item).getDisplayName();
        } else if (item instanceof Contact) {
            return ((Contact) item).getName();
        } else if (item instanceof RestGroup) {
            return ((RestGroup) item).getName();
        }
        return ((RestContact) item).getName();
    }

    /** The position of the entry called name in the list's data, or -1. */
    private static int position(ListView list, String name) {
        // Searches the adapter's data rather than the row views. This finds entries that are
        // scrolled out of view, and it returns the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(nameOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The list's row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // ListView only keeps child views for visible rows. So the test scrolls first, waits until
        // the position falls inside the visible range, and then converts the adapter position to a
        // child index. Example: with first visible 3 and position 5, the child is getChildAt(2).
        list.setSelection(position);
        AppHost.waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View row(ListView list, String name) {
        return row(list, position(list, name));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the rows show in view id, or "" where that view is hidden. */
    private static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = row(list, i).findViewById(id);
            // isShown is false if the view or any ancestor is not visible. A row whose section
            // letter is hidden therefore contributes "", as the contact list test expects.
            texts.add(view.isShown() ? ((TextView) view).getText().toString() : "");
        }
        return texts;
    }

    private static void click(ListView list, String name) {
        int position = position(list, name);
        // Passes the row view, position and item id so the list's item-click listener fires as it
        // would for a tap.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Runs the app's loopers for a while, so requests already under way are answered. */
    private static void settle() {
        // The condition ignores app state and only turns true after 500 ms of wall time. The
        // effect is a fixed pause during which AppHost.waitFor keeps the app running.
        long end = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    private String message(AlertDialog dialog) {
        // Reads the message the dialog was built with through its Robolectric shadow.
        return shadowOf(dialog).getMessage().toString();
    }

    /** A screen of the app's to start the others from, as the screens that open them do. */
    private Activity host() {
        // Every screen in a test is started from this one activity. AppHost.nextStarted can then
        // find the intent it fired.
        if (host == null) {
            host = AppHost.launch(Activity.class, new Intent());
        }
        return host;
    }

    private <T extends Activity> T started(Class<T> type) {
        // Returns the next started intent for that class, or null. The assert names the missing
        // screen, and launching with the same intent keeps its extras for the new activity.
        Intent intent = AppHost.nextStarted(type);
        assertNotNull(type.getSimpleName() + " not started", intent);
        return AppHost.launch(type, intent);
    }

    // ------------------------------------------------------------------ company directory

    private SystemUserList directory() {
        // Starts the directory the way other screens do, then launches the activity that intent
        // asked for.
        SystemUserList.actionStart(host());
        return started(SystemUserList.class);
    }

    @Test
    public void directoryListsUsersMarksContactsAndAddsOne() {
        Accounts.Account me = account("Me");
        Accounts.Account known = account("Known");
        Accounts.Account other = account("Other");
        RestStore.get().addContact(me, known.id);
        signIn(me);
        ListView list = directory().findViewById(R.id.system_user_list_view);
        // The newest account is the last to appear, so waiting for it means the directory load has
        // been displayed.
        AppHost.waitFor(() -> position(list, other.displayName) >= 0);

        assertEquals(known.displayName, text(row(list, known.displayName), R.id.display_name));
        // A user who is already a contact shows the "added" marker and no add button; other shows
        // the reverse.
        assertTrue(row(list, known.displayName).findViewById(R.id.added).isShown());
        assertFalse(row(list, known.displayName).findViewById(R.id.add).isShown());
        View add = row(list, other.displayName).findViewById(R.id.add);
        assertTrue(add.isShown());
        add.performClick();
        // The row flips to "added" only after the add request answers. The store check afterwards
        // confirms the contact really exists server-side.
        AppHost.waitFor(() -> row(list, other.displayName).findViewById(R.id.added).isShown());
        assertNotNull(contactOf(me, other));
    }

    @Test
    public void directorySortsLetterNamesFirstByTheFirstLetterOfTheirPinyin() {
        Accounts.Account me = account("Me");
        Accounts.Account digit = account("7Up");
        Accounts.Account chinese = account("\u5f20\u4f1f");
        Accounts.Account zoe = account("Zoe");
        signIn(me);
        ListView list = directory().findViewById(R.id.system_user_list_view);
        AppHost.waitFor(() -> position(list, zoe.displayName) >= 0);

        // zhangwei... sorts before zoe..., and a name that starts with a digit comes after all
        assertTrue(position(list, "Alice") < position(list, chinese.displayName));
        assertTrue(position(list, chinese.displayName) < position(list, zoe.displayName));
        // In the directory, a name starting with a digit sorts after all lettered names. Compare
        // the contact tab, where it leads under "#".
        assertTrue(position(list, zoe.displayName) < position(list, digit.displayName));
    }

    @Test
    public void directorySearchShowsTheMatchesAndBackBringsAllUsersBack() {
        Accounts.Account me = account("Me");
        Accounts.Account wanted = account("Quinn");
        signIn(me);
        SystemUserList screen = directory();
        ListView list = screen.findViewById(R.id.system_user_list_view);
        AppHost.waitFor(() -> position(list, me.displayName) >= 0);
        // Lets the initial load's responses finish first, so a late full-list answer cannot
        // replace the search result after it is shown.
        settle();

        EditText input = screen.findViewById(R.id.search_et_input);
        // Typing the lower-cased name and still expecting exactly that user checks that matching
        // ignores case. The unique suffix makes one match the only possible count.
        input.setText(wanted.displayName.toLowerCase());
        // Simulates the keyboard's search key, which is what triggers the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList(wanted.displayName), shown(list, R.id.display_name));

        // Back restores the full list, clears the input and hides the back button again.
        screen.findViewById(R.id.search_btn_back).performClick();
        AppHost.waitFor(() -> position(list, me.displayName) >= 0);
        assertEquals("", input.getText().toString());
        assertFalse(screen.findViewById(R.id.search_btn_back).isShown());
    }

    @Test
    public void userDetailShowsAUserAndAddsThemAsContact() {
        Accounts.Account me = account("Me");
        Accounts.Account known = account("Known");
        Accounts.Account other = account("Other");
        RestStore.get().addContact(me, known.id);
        signIn(me);
        ListView list = directory().findViewById(R.id.system_user_list_view);
        AppHost.waitFor(() -> position(list, other.displayName) >= 0);

        click(list, known.displayName);
        // Opening a user who is already a contact hides the add-contact button.
        assertFalse(started(UserDetail.class).findViewById(R.id.add_contact).isShown());

        click(list, other.displayName);
        UserDetail detail = started(UserDetail.class);
        assertEquals(other.displayName, text(detail.getWindow().getDecorView(), R.id.user_name));
        assertEquals(other.username, text(detail.getWindow().getDecorView(), R.id.account));
        assertEquals(other.callNumber, text(detail.getWindow().getDecorView(), R.id.weishi_number));
        // inWindow checks the button is actually laid out inside the window, not merely marked
        // visible.
        assertTrue(AppHost.inWindow(detail.findViewById(R.id.add_contact)));
        detail.findViewById(R.id.add_contact).performClick();
        // Adding the contact finishes the detail screen. The store check afterwards proves the add
        // reached the server.
        AppHost.waitFor(detail::isFinishing);
        assertNotNull(contactOf(me, other));
    }

    // ------------------------------------------------------------------ a contact's screen

    private ContactDetail contactDetail(Accounts.Account me, Accounts.Account peer) {
        // Adds the peer as a contact, signs in, and opens ContactDetail with that RestContact. It
        // then checks the header fields before handing the screen back.
        RestStore.get().addContact(me, peer.id);
        signIn(me);
        ContactDetail.actionStart(host(), contactOf(me, peer));
        ContactDetail detail = started(ContactDetail.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals(peer.displayName, text(screen, R.id.name));
        assertEquals(peer.username, text(screen, R.id.account));
        assertEquals(peer.callNumber, text(screen, R.id.call_number));
        return detail;
    }

    @Test
    public void contactDetailShowsTheContactAndCallsThemThroughConnect() {
        Accounts.Account peer = account("Peer");
        // Camera and microphone are granted up front, so the video-call click goes straight to
        // ConnectActivity without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ContactDetail detail = contactDetail(account("Me"), peer);

        detail.findViewById(R.id.video_call).performClick();
        Intent intent = AppHost.nextStarted(ConnectActivity.class);
        assertEquals(peer.callNumber, intent.getStringExtra("sipNumber"));
        assertTrue(intent.getBooleanExtra("isVideoCall", false));
        ConnectActivity connect = AppHost.launch(ConnectActivity.class, intent);
        // ConnectActivity finishes once it has handed over to Conversation, and by then the
        // service reports a call.
        AppHost.waitFor(connect::isFinishing);
        assertNotNull(AppHost.nextStarted(Conversation.class));
        assertTrue(service.isCalling());
        hangUp();
    }

    @Test
    public void contactDetailMakesTheCallAskedForOnceThePermissionsAreGranted() {
        Accounts.Account peer = account("Peer");
        ContactDetail detail = contactDetail(account("Me"), peer);

        detail.findViewById(R.id.audio_call).performClick();
        // Without permissions nothing is started; the screen only records a permission request.
        assertNull(AppHost.nextStarted(ConnectActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // Grants the permissions in the app too, so later permission checks agree with the granted
        // result delivered by hand below.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent intent = AppHost.nextStarted(ConnectActivity.class);
        assertEquals(peer.callNumber, intent.getStringExtra("sipNumber"));
        // The default here is true, so the assertion only passes if the extra was explicitly set
        // to false for an audio call.
        assertFalse(intent.getBooleanExtra("isVideoCall", true));
        AppHost.waitFor(service::isCalling);
        hangUp();
    }

    /** Ends the call a test made, so that none is left up in the engine for the tests after. */
    private void hangUp() {
        // Waits for the engine to report the call is over before the test ends. The next test's
        // start() then finds no call up.
        service.hangUp();
        AppHost.waitFor(() -> !service.isCalling());
    }

    // ------------------------------------------------------------------ the contact list

    private ContactListFrag contactTab() {
        // Launches the main activity, switches to the contact tab, and waits until its fragment
        // exists and is resumed before handing it back.
        HexMeet main = AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
        main.findViewById(R.id.contact).performClick();
        AppHost.waitFor(() -> main.contactListFrag != null && main.contactListFrag.isResumed());
        return main.contactListFrag;
    }

    @Test
    public void contactListShowsTheServersContactsSortedWithSectionLetters() {
        Accounts.Account me = account("Me");
        List<Accounts.Account> others = new ArrayList<>();
        for (String name : new String[]{"Zoe", "7Up", "\u5f20\u4f1f", "Amy"}) {
            others.add(account(name));
            RestStore.get().addContact(me, others.get(others.size() - 1).id);
        }
        signIn(me);
        ListView list = contactTab().getContactListView();
        // Five rows means the four added contacts plus the owner's own entry.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 5);

        // The others list is Zoe, 7Up, the non-Latin name and Amy. Sorted, the expected order is
        // 7Up, Amy, Me, the non-Latin name, then Zoe.
        assertEquals(Arrays.asList(others.get(1).displayName, others.get(3).displayName, me.displayName,
                others.get(2).displayName, others.get(0).displayName), shown(list, R.id.name));
        // The section letter is shown only on the first row of each letter group. The non-Latin
        // name takes "Z", so Zoe's row directly after it shows no letter and reads "".
        assertEquals(Arrays.asList("#", "A", "M", "Z", ""), shown(list, R.id.sort_key));
        assertTrue(row(list, 2).findViewById(R.id.is_me).isShown());
        assertFalse(row(list, 0).findViewById(R.id.is_me).isShown());

        click(list, others.get(0).displayName);
        // The contact is handed to ContactDetail as the serializable "contact" extra. Matching ids
        // proves the tapped row opened the right contact.
        RestContact opened = (RestContact) AppHost.nextStarted(ContactDetail.class).getSerializableExtra("contact");
        assertEquals(contactOf(me, others.get(0)).getId(), opened.getId());
    }

    @Test
    public void contactListShowsTheAvatarAContactUploaded() throws Exception {
        Accounts.Account me = account("Me");
        Accounts.Account amy = account("Amy");
        RestStore.get().addContact(me, amy.id);
        // Signs in as Amy so the upload is recorded as her avatar.
        signIn(amy);
        File picture = new File(app.getFilesDir(), "amy.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.uploadAvatar(picture.getPath());
        // Waits for the store's account record to receive the avatar before switching users.
        AppHost.waitFor(() -> amy.avatar != null);

        signIn(me);
        ListView list = contactTab().getContactListView();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
        ImageView avatar = row(list, amy.displayName).findViewById(R.id.avatar);
        // A 30-pixel-wide bitmap can only be the uploaded picture, so this wait proves the row
        // loaded Amy's avatar.
        AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
    }

    @Test
    public void contactListShowsTheLocalCopyWhenTheServerCannotBeReached() {
        Accounts.Account me = account("Me");
        Accounts.Account amy = account("Amy");
        RestStore.get().addContact(me, amy.id);
        signIn(me);
        ListView online = contactTab().getContactListView();
        AppHost.waitFor(() -> online.getAdapter().getCount() == 2);

        // Ben is added only on the server after the first load has been shown.
        RestStore.get().addContact(me, account("Ben").id);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second contact tab cannot fetch from the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView offline = contactTab().getContactListView();
        AppHost.waitFor(() -> offline.getAdapter().getCount() > 0);
        // The list lacks Ben, so it came from the copy saved during the first, online load.
        assertEquals(Arrays.asList(amy.displayName, me.displayName), shown(offline, R.id.name));
    }

    @Test
    public void contactListRefreshesWhenPulledDown() {
        Accounts.Account me = account("Me");
        signIn(me);
        ContactListFrag frag = contactTab();
        ListView list = frag.getContactListView();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);

        Accounts.Account ann = account("Ann");
        RestStore.get().addContact(me, ann.id);
        View refreshable = frag.getView().findViewById(R.id.refreshable_view);
        // Builds a drag by hand: a down event, three moves and an up, 20 ms apart, down the middle
        // of the view.
        long time = SystemClock.uptimeMillis();
        float x = refreshable.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // a finger's pull in dp
        float[] ys = {20, 40, 120, 260, 260};
        // The y values are in dp and are scaled to pixels by density. At density 2 the pull runs
        // from 40 px to 520 px, a drag of 480 px.
        float density = app.getResources().getDisplayMetrics().density;
        for (int i = 0; i < actions.length; i++) {
            refreshable.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], x, ys[i] * density, 0));
        }
        // Ann exists only on the server, so her row appearing proves the pull triggered a refresh.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(ann.displayName, me.displayName), shown(list, R.id.name));
    }

    // ------------------------------------------------------------------ groups

    private ListView groupList(Activity[] screen) {
        // The one-element array lets the caller keep the started activity while the list is the
        // return value.
        GroupList.actionStart(host());
        screen[0] = started(GroupList.class);
        return screen[0].findViewById(R.id.group_list_view);
    }

    @Test
    public void groupListShowsTheGroupsSortedAndOpensOne() {
        Accounts.Account me = account("Me");
        RestContact friend = RestStore.get().addContact(me, account("Friend").id);
        group(me, "beta", friend);
        group(me, "3rd");
        group(me, "Alpha");
        signIn(me);
        ListView list = groupList(new Activity[1]);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 3);

        // Lettered names sort case-insensitively ("Alpha" before "beta") and come before the
        // digit-led "3rd".
        assertEquals(Arrays.asList("Alpha", "beta", "3rd"), shown(list, R.id.name));
        click(list, "beta");
        RestGroup opened = (RestGroup) AppHost.nextStarted(GroupDetail.class).getSerializableExtra("group");
        assertEquals("beta", opened.getName());
        // The opened group's extra carries its members, here the single friend.
        assertEquals(friend.getId(), opened.getContacts().get(0).getId());
    }

    private static void swipeMenuItem(View row, int title) {
        // Taps the swipe-menu entry whose text is the given string resource.
        AppHost.tap(row, row.getContext().getString(title));
    }

    @Test
    public void groupListDismissesAGroupFromItsSwipeMenuUnlessAMeetingOfItIsUnfinished() {
        Accounts.Account me = account("Me");
        RestContact friend = RestStore.get().addContact(me, account("Friend").id);
        int busy = group(me, "Busy", friend);
        long meeting = meetingOf(me, busy, friend);
        group(me, "Spare");
        signIn(me);
        Activity[] screen = new Activity[1];
        ListView list = groupList(screen);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);

        swipeMenuItem(row(list, "Spare"), R.string.dismiss);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        // The group without a meeting goes from both the list and the store.
        assertEquals(Collections.singletonList("Busy"), groupNames(me));

        swipeMenuItem(row(list, "Busy"), R.string.dismiss);
        // While its meeting is unfinished, dismissing "Busy" only brings up this message, and the
        // store keeps the group.
        assertEquals(screen[0].getString(R.string.group_has_incomplete_conference), message(AppHost.dialog()));
        assertEquals(Collections.singletonList("Busy"), groupNames(me));

        RestStore.get().terminateMeeting(me, meeting);
        swipeMenuItem(row(list, "Busy"), R.string.dismiss);
        // After the meeting is terminated the same action succeeds. The empty-list view appears
        // once no group is left.
        AppHost.waitFor(() -> screen[0].findViewById(R.id.no_group).isShown());
        assertTrue(groupNames(me).isEmpty());
    }

    @Test
    public void groupListPicksGroupsAndReturnsTheirMembersOnceEach() {
        Accounts.Account me = account("Me");
        RestContact ann = RestStore.get().addContact(me, account("Ann").id);
        RestContact ben = RestStore.get().addContact(me, account("Ben").id);
        // The owner's own contact entry, so a group can include the signed-in user.
        RestContact self = contactOf(me, me);
        group(me, "One", self, ann);
        group(me, "Two", ann, ben);
        group(me, "Three", ben);
        signIn(me);
        GroupList.actionStart(host(), true, 1);
        GroupList picker = started(GroupList.class);
        ListView list = picker.findViewById(R.id.group_list_view);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 3);

        // Confirming with no group picked shows a message and leaves the picker open.
        picker.findViewById(R.id.right_text).performClick();
        assertEquals(picker.getString(R.string.at_least_one_group), message(AppHost.dialog()));
        assertFalse(picker.isFinishing());

        // Ann is in One and Two, and Ben in Two and Three, so the picked groups overlap. Three is
        // clicked twice.
        click(list, "One");
        click(list, "Three");
        click(list, "Two");
        click(list, "Three");
        picker.findViewById(R.id.right_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Set<Integer> ids = new TreeSet<>();
        for (Object c : (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("groupContacts")) {
            // Set.add returns false for a repeat, so this fails if any contact is returned more
            // than once.
            assertTrue(ids.add(((RestContact) c).getId()));
        }
        // The result is exactly the three distinct members of the groups One and Two: self, Ann
        // and Ben.
        assertEquals(new TreeSet<>(Arrays.asList(self.getId(), ann.getId(), ben.getId())), ids);
    }

    private GroupDetail groupDetail(Accounts.Account me, int groupId) {
        signIn(me);
        // Reads the group from the store at open time, so the extra carries its current members.
        GroupDetail.actionStart(host(), RestStore.get().group(me, groupId));
        return started(GroupDetail.class);
    }

    /** Opens the group screen's two-choice menu (of the group, or of a member) and picks one. */
    private static void choose(int choice) {
        AlertDialog menu = AppHost.dialog();
        // The choice views live in the dialog's window, so they are looked up there and clicked.
        menu.getWindow().findViewById(choice).performClick();
    }

    @Test
    public void groupDetailShowsTheMembersAndRenamesTheGroup() {
        Accounts.Account me = account("Me");
        Accounts.Account friend = account("Friend");
        RestContact contact = RestStore.get().addContact(me, friend.id);
        // The owner's own entry is added first, so it is row 0 and carries the owner marker.
        int id = group(me, "Old", contactOf(me, me), contact);
        GroupDetail detail = groupDetail(me, id);
        ListView members = detail.findViewById(R.id.group_member_list);
        assertEquals(Arrays.asList(me.displayName, friend.displayName), shown(members, R.id.show_name));
        assertTrue(row(members, 0).findViewById(R.id.group_owner).isShown());
        assertFalse(row(members, 1).findViewById(R.id.group_owner).isShown());

        detail.findViewById(R.id.right_btn).performClick();
        // The group menu's first choice is rename. It opens an input dialog filled with the
        // current name.
        choose(R.id.tv_content1);
        AlertDialog input = AppHost.dialog();
        EditText name = input.findViewById(R.id.et_content);
        assertEquals("Old", name.getText().toString());
        name.setText("   ");
        input.findViewById(R.id.submit).performClick();
        // A name of only spaces is rejected with this message.
        assertEquals(detail.getString(R.string.group_name_not_empty), message(AppHost.dialog()));
        name.setText(" New name ");
        input.findViewById(R.id.submit).performClick();
        TextView title = detail.findViewById(R.id.title);
        // The surrounding spaces are trimmed, and the new name shows in the title and in the
        // store.
        AppHost.waitFor(() -> "New name".equals(title.getText().toString()));
        assertEquals(Collections.singletonList("New name"), groupNames(me));
    }

    @Test
    public void groupDetailShowsAMembersInformationAndRemovesTheMember() {
        Accounts.Account me = account("Me");
        Accounts.Account friend = account("Friend");
        RestContact self = contactOf(me, me);
        int id = group(me, "Pair", self, RestStore.get().addContact(me, friend.id));
        GroupDetail detail = groupDetail(me, id);
        ListView members = detail.findViewById(R.id.group_member_list);

        click(members, friend.displayName);
        // A member's first menu choice opens their ContactDetail, titled as personal information.
        choose(R.id.tv_content1);
        ContactDetail info = started(ContactDetail.class);
        assertEquals(info.getString(R.string.personal_information), text(info.getWindow().getDecorView(), R.id.title));
        assertEquals(friend.displayName, text(info.getWindow().getDecorView(), R.id.name));

        click(members, friend.displayName);
        // The second choice removes the member. Only the owner's entry is left, on screen and in
        // the store.
        choose(R.id.tv_content2);
        AppHost.waitFor(() -> members.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList(me.displayName), shown(members, R.id.show_name));
        assertEquals(self.getId(), RestStore.get().group(me, id).getContacts().get(0).getId());
    }

    @Test
    public void groupDetailDeletesTheGroupUnlessAMeetingOfItIsUnfinished() {
        Accounts.Account me = account("Me");
        RestContact friend = RestStore.get().addContact(me, account("Friend").id);
        int id = group(me, "Doomed", friend);
        long meeting = meetingOf(me, id, friend);
        GroupDetail detail = groupDetail(me, id);

        detail.findViewById(R.id.right_btn).performClick();
        // The group menu's second choice deletes the group. With a meeting unfinished it only
        // shows the message and the screen stays.
        choose(R.id.tv_content2);
        assertEquals(detail.getString(R.string.group_has_incomplete_conference), message(AppHost.dialog()));
        assertFalse(detail.isFinishing());

        RestStore.get().terminateMeeting(me, meeting);
        detail.findViewById(R.id.right_btn).performClick();
        choose(R.id.tv_content2);
        AppHost.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // A successful delete finishes the screen with RESULT_OK and a true "group_deleted" extra.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("group_deleted", false));
        assertTrue(groupNames(me).isEmpty());
    }

    @Test
    public void groupContactSelectorAddsTheChosenContactsThatAreNotMembersYet() {
        Accounts.Account me = account("Me");
        Accounts.Account ann = account("Ann");
        Accounts.Account ben = account("Ben");
        RestContact member = RestStore.get().addContact(me, ann.id);
        RestContact chosen = RestStore.get().addContact(me, ben.id);
        int id = group(me, "Crew", member);
        GroupDetail detail = groupDetail(me, id);

        detail.findViewById(R.id.my_group_row).performClick();
        GroupContactSelector selector = started(GroupContactSelector.class);
        ListView list = selector.findViewById(R.id.contact_listview);
        // Ann is already a member, so only Ben and the owner are offered.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(ben.displayName, me.displayName), shown(list, R.id.name));

        click(list, ben.displayName);
        TextView invite = selector.findViewById(R.id.invite);
        // The confirm button's label counts the chosen contacts, here "(1)" after picking Ben.
        assertEquals(selector.getString(R.string.ok) + "(1)", invite.getText().toString());
        invite.performClick();
        AppHost.waitFor(selector::isFinishing);
        List<Integer> ids = new ArrayList<>();
        for (RestContact c : RestStore.get().group(me, id).getContacts()) {
            ids.add(c.getId());
        }
        // The new contact is appended after the existing member, in that order.
        assertEquals(Arrays.asList(member.getId(), chosen.getId()), ids);
    }
}
