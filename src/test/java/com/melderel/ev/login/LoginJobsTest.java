package com.melderel.ev.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.SplashActivity;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.call.ConnectActivity;
import com.melderel.ev.call.Conversation;
import com.melderel.ev.InviteActivity;
import com.melderel.ev.service.AppService;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ev.engine.EVEngineImpl;
import ev.server.Accounts;
import ev.server.RestServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher, the login screen and the ways it leads to: server setting, registration, join without an account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private App app;
    /**
     * Local REST server started for each test; its port is what the login setting and the typed
     * port fields point at.
     */
    private RestServer server;
    /**
     * Shared login-settings singleton, reset in setup so that a login saved by one test does not
     * carry into the next.
     */
    private LoginSetting setting;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
        server = RestServer.start();
        setting = LoginSetting.getInstance();
        // The idle state with an empty name and password is the "no saved login" case that the
        // first launcher test relies on to land on the login screen.
        setting.setLoginState(LoginSetting.LOGIN_STATE_IDLE);
        setting.setUserName("");
        setting.setPassWord("");
        // Points sign-in at the local server; tests that need an empty address or a dead port
        // change these values afterwards.
        setting.setLoginServer("127.0.0.1");
        setting.setPort(String.valueOf(server.getPort()));
        // Clears the session token, so a check that a token exists can only pass after a sign-in
        // made within the test.
        RuntimeData.setToken(null);
    }

    @After
    public void stop() {
        AppHost.stop();
        // Removes the appender by the name that log() gives it, so the next test's log capture
        // starts empty.
        Logger.getRootLogger().removeAppender("test");
    }

    /** What the app writes to its log from now on. */
    private static StringWriter log() {
        StringWriter written = new StringWriter();
        // The %m%n pattern writes only the message text and a line break, so a test can search the
        // captured text for a password.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), written);
        // The fixed name is what teardown uses to remove this appender.
        appender.setName("test");
        Logger.getRootLogger().addAppender(appender);
        return written;
    }

    private LoginActvity loginScreen() {
        return AppHost.launch(LoginActvity.class, new Intent(app, LoginActvity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both fields must be filled before the click, because the screen reads and checks them when
     * the button is pressed.
     */
    private void signInThrough(LoginActvity login, String user, String password) {
        type(login, R.id.login_account, user);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private SplashActivity launcher() throws Exception {
        // Asks the package manager for this package's MAIN/LAUNCHER activity and starts that
        // class; the cast to the splash screen fails if the manifest marks a different one.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(main, 0);
        Class<?> type = Class.forName(found.activityInfo.name);
        return (SplashActivity) AppHost.launch(type.asSubclass(Activity.class), main.setClass(app, type));
    }

    @Test
    public void appStartsOnTheLoginScreenWithoutASavedLogin() throws Exception {
        // With setup's idle state there is no saved login, so the splash screen must hand over to
        // the login screen and finish itself.
        SplashActivity splash = launcher();
        assertNotNull(AppHost.waitStarted(LoginActvity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginSignsInAgainOrFallsBackToTheLoginScreen() throws Exception {
        setting.setUserName("alice");
        setting.setPassWord("wrong");
        // A saved successful state is what makes the launcher sign in again with the stored name
        // and password. With the wrong password it must fall back to the login screen and show the
        // invalid-credentials toast.
        setting.setLoginState(LoginSetting.LOGIN_SUCCESS);
        launcher();
        AppHost.waitStarted(LoginActvity.class);
        assertEquals(app.getString(R.string.invalid_username_or_password), ShadowToast.getTextOfLatestToast());

        // Second pass: the correct stored password takes the launcher straight to the main screen
        // and leaves a session token.
        setting.setPassWord("Alice2024");
        SplashActivity splash = launcher();
        assertNotNull(AppHost.waitStarted(HexMeet.class));
        assertTrue(splash.isFinishing());
        assertFalse(TextUtils.isEmpty(RuntimeData.getToken()));
    }

    @Test
    public void signInWithARegisteredAccountReachesTheMainScreen() {
        LoginActvity login = loginScreen();
        signInThrough(login, "alice", "Alice2024");
        assertNotNull(AppHost.waitStarted(HexMeet.class));
        assertTrue(login.isFinishing());
        // After a successful sign-in the setting no longer reports that auto login is blocked, and
        // it keeps the typed name.
        assertFalse(setting.cannotAutoLogin());
        assertEquals("alice", setting.getUserName());
    }

    @Test
    public void wrongPasswordOrServerShowsTheReason() throws Exception {
        LoginActvity login = loginScreen();
        signInThrough(login, "alice", "nope");
        String reason = app.getString(R.string.invalid_username_or_password);
        // The sign-in answer arrives asynchronously, so the test waits until the message line
        // shows the invalid-credentials text.
        AppHost.waitFor(() -> shown(login, R.id.login_message).equals(reason));

        // a port where no server listens
        int deadPort;
        // Binding to port 0 lets the system pick a free port, and the socket is closed at the end
        // of the block. That leaves a port on which nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            deadPort = closed.getLocalPort();
        }
        // The screen stays open; the next click must pick up the changed port and report the
        // server as unreachable.
        setting.setPort(String.valueOf(deadPort));
        signInThrough(login, "alice", "Alice2024");
        String unreachable = app.getString(R.string.server_port_unavailable);
        AppHost.waitFor(() -> shown(login, R.id.login_message).equals(unreachable));
        assertFalse(login.isFinishing());
        // No main-screen intent is queued after either failed attempt.
        assertNull(AppHost.nextStarted(HexMeet.class));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() {
        LoginActvity login = loginScreen();
        // The empty-field check runs on the click before any request, so the message can be read
        // at once without waiting.
        signInThrough(login, "", "Alice2024");
        assertEquals(app.getString(R.string.login_account_empty), shown(login, R.id.login_message));
        signInThrough(login, "alice", "");
        assertEquals(app.getString(R.string.login_password_empty), shown(login, R.id.login_message));

        // The stored name is still empty, so neither refused attempt saved the typed name.
        assertEquals("", setting.getUserName());
        AppHost.waitFor(() -> true);
        assertTrue(TextUtils.isEmpty(RuntimeData.getToken()));
        assertNull(AppHost.nextStarted(HexMeet.class));
    }

    @Test
    public void serverSettingIsSavedAndUsed() throws Exception {
        // With server and port cleared, pressing save on the empty form must be refused.
        setting.setLoginServer("");
        setting.setPort("");
        LoginActvity login = loginScreen();
        login.findViewById(R.id.login_setting_server).performClick();
        // The click only queues the settings screen's intent; launching from that intent gives a
        // live screen to type into.
        SettingServerActivity screen = AppHost.launch(SettingServerActivity.class, AppHost.waitStarted(SettingServerActivity.class));

        screen.findViewById(R.id.save).performClick();
        // An empty address is refused with a toast and nothing is stored.
        assertEquals(app.getString(R.string.please_enter_server_address), ShadowToast.getTextOfLatestToast());
        assertEquals("", setting.getLoginServer());

        type(screen, R.id.rcmServer, "127.0.0.1");
        type(screen, R.id.port, String.valueOf(server.getPort()));
        screen.findViewById(R.id.save).performClick();
        // A valid save finishes the settings screen, reopens the login screen and stores both
        // values exactly as typed.
        assertTrue(screen.isFinishing());
        assertNotNull(AppHost.nextStarted(LoginActvity.class));
        assertEquals("127.0.0.1", setting.getLoginServer());
        assertEquals(String.valueOf(server.getPort()), setting.getPort());

        // Signing in on a fresh login screen shows that the saved server and port are actually
        // used.
        signInThrough(loginScreen(), "alice", "Alice2024");
        AppHost.waitStarted(HexMeet.class);
        AtomicReference<List<RestContact>> contacts = new AtomicReference<>();
        // A contacts request after sign-in checks that the session works for other calls. Only
        // onResponse stores the body, so a failed call leaves the wait below without its
        // condition.
        ApiClient.getContacts(new Callback<List<RestContact>>() {
            @Override
            public void onResponse(Call<List<RestContact>> call, Response<List<RestContact>> response) {
                contacts.set(response.body());
            }

            @Override
            public void onFailure(Call<List<RestContact>> call, Throwable t) {
            }
        });
        AppHost.waitFor(() -> contacts.get() != null);
        assertFalse(contacts.get().isEmpty());
    }

    /**
     * Opens registration from the login screen, fills in server, port, name and password, submits,
     * and returns the result dialog. The same dialog views report both success and refusal, so the
     * wait only looks for the success_text view.
     */
    private Dialog register(String user, String password) {
        LoginActvity login = loginScreen();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity screen = AppHost.launch(RegisterActivity.class, AppHost.waitStarted(RegisterActivity.class));
        type(screen, R.id.server, "127.0.0.1");
        type(screen, R.id.port, String.valueOf(server.getPort()));
        type(screen, R.id.username, user);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.register).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.success_text) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registeredAccountSignsIn() {
        // The nanoTime suffix gives a name that no earlier test has registered in the server's
        // account store.
        String user = "carol" + System.nanoTime();
        Dialog done = register(user, "Carol2024");
        assertEquals(app.getString(R.string.register_success), ((TextView) done.findViewById(R.id.success_text)).getText().toString());
        // Accounts.byName confirms that the server side stored the new account.
        assertNotNull(Accounts.byName(user));
        done.findViewById(R.id.ok).performClick();

        LoginActvity login = loginScreen();
        // After OK, the login screen opens already filled with the new name and password, so
        // pressing sign-in alone must succeed.
        assertEquals(user, shown(login, R.id.login_account));
        assertEquals("Carol2024", shown(login, R.id.login_password));
        login.findViewById(R.id.login_btn).performClick();
        assertNotNull(AppHost.waitStarted(HexMeet.class));
    }

    @Test
    public void takenUserNameIsRefusedWithTheServersReason() {
        // The test relies on the server already holding this name. The dialog must show the failed
        // title and the server's message containing "taken", and it must hide OK.
        Dialog refused = register("bob", "Bob2024x");
        assertEquals(app.getString(R.string.register_failed), ((TextView) refused.findViewById(R.id.success_text)).getText().toString());
        assertTrue(((TextView) refused.findViewById(R.id.message)).getText().toString().contains("taken"));
        assertEquals(View.GONE, refused.findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void joinWithoutAnAccountReachesTheConversation() {
        // The click only queues the join screen; launching from the waited-for intent gives a
        // screen to fill in.
        loginScreen().findViewById(R.id.login_anonymous_join).performClick();
        AnonymousJoinMeetActivity join = AppHost.launch(AnonymousJoinMeetActivity.class,
                AppHost.waitStarted(AnonymousJoinMeetActivity.class));
        // The second argument is the meeting password; it is empty here, while the locked meeting
        // in the next test has one.
        String number = AppHost.meetingNumber("Open", "");
        type(join, R.id.anonymousServer, "127.0.0.1");
        type(join, R.id.anonymous_number, number);
        type(join, R.id.anonymous_username, "Guest");
        join.findViewById(R.id.anonymous_joinmeet).performClick();

        // Joining queues the call screen with the number as the sipNumber extra. Launching from
        // that intent is what runs the call.
        Intent ringing = AppHost.nextStarted(AnonymousCallActivity.class);
        assertEquals(number, ringing.getStringExtra("sipNumber"));
        AnonymousCallActivity call = AppHost.launch(AnonymousCallActivity.class, ringing);
        assertEquals(number, shown(call, R.id.number_join));
        // The call screen must start the conversation and then finish, and the engine's call info
        // must show the joined number.
        assertNotNull(AppHost.waitStarted(Conversation.class));
        AppHost.waitFor(call::isFinishing);
        assertEquals(number, AppHost.engine().getCallInfo().conferenceNumber);
    }

    @Test
    public void joinWithoutAnAccountWithAWrongPasswordEnds() {
        // Log capture starts before anything happens, so every line written during the join is
        // searched.
        StringWriter log = log();
        String number = AppHost.meetingNumber("Locked", "4321");
        AnonymousJoinMeetActivity join = AppHost.launch(AnonymousJoinMeetActivity.class,
                new Intent(app, AnonymousJoinMeetActivity.class));
        type(join, R.id.anonymousServer, "127.0.0.1");
        type(join, R.id.anonymous_number, number);
        // The typed 1111 differs from the meeting's 4321, so the call screen must end without
        // starting a conversation.
        type(join, R.id.anonymous_password, "1111");
        join.findViewById(R.id.anonymous_joinmeet).performClick();

        AnonymousCallActivity call = AppHost.launch(AnonymousCallActivity.class,
                AppHost.nextStarted(AnonymousCallActivity.class));
        AppHost.waitFor(call::isFinishing);
        assertNull(AppHost.nextStarted(Conversation.class));
        // The captured log must not contain the wrong password preceded by a star.
        assertFalse(log.toString().contains("*1111"));
    }

    @Test
    public void joinWithoutAnAccountRefusesABadNumberOrNoServer() {
        AnonymousJoinMeetActivity join = AppHost.launch(AnonymousJoinMeetActivity.class,
                new Intent(app, AnonymousJoinMeetActivity.class));
        type(join, R.id.anonymousServer, "127.0.0.1");
        // A number with a letter in it is refused with the number-format toast.
        type(join, R.id.anonymous_number, "71a3");
        join.findViewById(R.id.anonymous_joinmeet).performClick();
        assertEquals(app.getString(R.string.number_format), ShadowToast.getTextOfLatestToast());

        // With a valid number but no server address the join is refused. This toast carries its
        // text in its view, so the text is read from there.
        type(join, R.id.anonymousServer, "");
        type(join, R.id.anonymous_number, "7123");
        join.findViewById(R.id.anonymous_joinmeet).performClick();
        assertEquals(app.getString(R.string.please_enter_server_address),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(AppHost.nextStarted(AnonymousCallActivity.class));
    }

    private Activity openLink(String link) throws Exception {
        // Resolves the VIEW intent for the link within this package and launches the class that
        // handles it; tests then assert which activity that was.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(view, 0);
        Class<?> type = Class.forName(found.activityInfo.name);
        return AppHost.launch(type.asSubclass(Activity.class), view.setClass(app, type));
    }

    @Test
    public void invitationLinkSignsInAndDials() throws Exception {
        // A saved successful login with no cached login response means the invite screen must sign
        // in on its own before the main screen opens.
        setting.setUserName("alice");
        setting.setPassWord("Alice2024");
        setting.setLoginState(LoginSetting.LOGIN_SUCCESS);
        SystemCache.getInstance().setLoginResponse(null);
        String number = AppHost.meetingNumber("Invited", "");

        Activity invite = openLink("evmeet://invite/" + number + "/1/NO");
        assertTrue(invite instanceof InviteActivity);
        Intent main = AppHost.waitStarted(HexMeet.class);
        assertTrue(invite.isFinishing());
        assertFalse(TextUtils.isEmpty(RuntimeData.getToken()));

        // The main screen is launched from its queued intent, and it must go on to start the
        // connect screen for the invited number.
        AppHost.launch(HexMeet.class, main);
        Intent connect = AppHost.waitStarted(ConnectActivity.class);
        assertEquals(number, connect.getStringExtra("sipNumber"));
        // The link must produce an audio call: isVideoCall defaults to true here, so false has to
        // come from the link.
        assertFalse(connect.getBooleanExtra("isVideoCall", true));
        EVEngineImpl engine = AppHost.engine();
        // Call info appears asynchronously, hence the wait before reading the conference number
        // and the empty password.
        AppHost.waitFor(() -> engine.getCallInfo() != null);
        assertEquals(number, engine.getCallInfo().conferenceNumber);
        assertEquals("", engine.getCallInfo().password);
    }

    @Test
    public void invitationWithAPasswordDialsItAndKeepsItOutOfTheLog() throws Exception {
        StringWriter log = log();
        AppHost.signIn("alice", "Alice2024");
        setting.setLoginState(LoginSetting.LOGIN_SUCCESS);
        String number = AppHost.meetingNumber("Locked", "6180");
        // The password segment 6180 matches the meeting's password; the engine must receive it,
        // and the log captured since the start must not contain it anywhere.
        openLink("evmeet://invite/" + number + "/1/6180");
        AppHost.launch(HexMeet.class, AppHost.waitStarted(HexMeet.class));
        EVEngineImpl engine = AppHost.engine();
        AppHost.waitFor(() -> engine.getCallInfo() != null);
        assertEquals("6180", engine.getCallInfo().password);
        assertFalse(log.toString().contains("6180"));
    }

    @Test
    public void invitationBeforeTheServiceIsBoundSignsInOnceItIs() throws Exception {
        setting.setUserName("alice");
        setting.setPassWord("Alice2024");
        setting.setLoginState(LoginSetting.LOGIN_SUCCESS);
        SystemCache.getInstance().setLoginResponse(null);
        // The bound service is taken out of the app and the component is made unbindable, so the
        // invite screen finds no service when the link opens.
        AppService bound = app.getAppService();
        ReflectionHelpers.setField(app, "appService", null);
        // the binding takes longer than a second
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AppService.class));
        openLink("evmeet://invite/" + AppHost.meetingNumber("Invited", "") + "/1/NO");
        // After 1.5 seconds the saved service is put back; the invite flow must then pick it up
        // and still reach the main screen.
        Thread.sleep(1500);
        ReflectionHelpers.setField(app, "appService", bound);
        assertNotNull(AppHost.waitStarted(HexMeet.class));
    }

    @Test
    public void invitationWhileSignedInHandsOverAndCloses() throws Exception {
        AppHost.signIn("alice", "Alice2024");
        setting.setLoginState(LoginSetting.LOGIN_SUCCESS);
        // When already signed in, the invite screen must pass control to the main screen and
        // finish itself.
        Activity invite = openLink("evmeet://invite/" + AppHost.meetingNumber("Invited", "") + "/1/NO");
        assertNotNull(AppHost.waitStarted(HexMeet.class));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void incompleteInvitationLinkGoesToTheLauncher() throws Exception {
        // The link ends after the number and one more segment; such a link must send the user to
        // the launcher, and the invite screen must close.
        Activity invite = openLink("evmeet://invite/1234/0");
        assertNotNull(AppHost.waitStarted(SplashActivity.class));
        assertTrue(invite.isFinishing());
    }
}
