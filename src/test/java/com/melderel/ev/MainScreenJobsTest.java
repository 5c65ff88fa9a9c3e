/*
 * Drives the main activity under Robolectric after a scripted sign-in, checking tab switching, how
 * engine registration callbacks show in the status line, the two-press back exit, the dialog a
 * forced clear raises, and the web pages used for the tabs when the account's server type is CCM.
 * Each test builds the screen through mainScreen, which signs in and stores a successful login
 * state before launching. Events are then pushed into the running activity through clicks, key
 * events, engine callbacks or calls on the page bridge object. Each effect is waited for with
 * AppHost.waitFor, because most of them land asynchronously.
 */
package com.melderel.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.type.HexMeetTab;
import com.melderel.ev.utils.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import android.os.Looper;
import android.net.Uri;

import ev.common.EVCommon;
import ev.server.Accounts;
import ev.server.RestServer;

/** The main screen: its tabs, the registration state, the back key, a forced logout, and the web tabs of a "CCM" server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private App app;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
        // The current tab is a static field, so it survives between tests; resetting it makes
        // every test start from the conference tab whatever an earlier one left.
        HexMeet.currentTab = HexMeetTab.CONFERENCE;
    }

    @After
    public void stop() {
        AppHost.stop();
        // The server type is process-wide static state; clearing it keeps the web-tab setup of one
        // test from carrying into the next.
        RuntimeData.setAppServerType("");
    }

    /**
     * Stores the success login state after signing in and before the launch, so the main screen
     * opens as it does for a user who is already signed in.
     */
    private HexMeet mainScreen(String user, String password) {
        AppHost.signIn(user, password);
        LoginSetting.getInstance().setLoginState(LoginSetting.LOGIN_SUCCESS);
        return AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
    }

    /**
     * Being added is not enough, because a fragment that has been hidden stays added; a tab counts
     * as on screen only when it exists, is attached and is not hidden.
     */
    private static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitch() {
        HexMeet main = mainScreen("alice", "Alice2024");
        assertTrue(shown(main.conferenceListFrag));

        // Each click is followed by a wait because the fragment change may complete after
        // performClick returns; the assertion after each wait checks that the previous tab was
        // hidden again.
        main.findViewById(R.id.dialing).performClick();
        AppHost.waitFor(() -> shown(main.dialingFrag));
        assertFalse(shown(main.conferenceListFrag));

        main.findViewById(R.id.contact).performClick();
        AppHost.waitFor(() -> shown(main.contactListFrag));
        assertFalse(shown(main.dialingFrag));

        main.findViewById(R.id.me).performClick();
        AppHost.waitFor(() -> shown(main.meFrag));
        assertFalse(shown(main.contactListFrag));
        // Only this step also checks the static current tab, which the click on the me tab must
        // set.
        assertEquals(HexMeetTab.ME, HexMeet.currentTab);

        main.findViewById(R.id.conference).performClick();
        AppHost.waitFor(() -> shown(main.conferenceListFrag));
        assertFalse(shown(main.meFrag));
    }

    @Test
    public void registrationStateIsShown() {
        HexMeet main = mainScreen("alice", "Alice2024");
        TextView status = main.findViewById(R.id.register_status);
        // The engine callback takes the call type and the registration state as raw integer
        // values; a failed SIP registration must make the status line visible with the
        // unregistered text.
        AppHost.engine().onAVRegisterState(EVCommon.EvCallType.CallSip.value(), EVCommon.EvRegisterState.Failed.value());
        AppHost.waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.unregistered), status.getText().toString());

        // A successful registration removes the line from layout entirely (GONE, not INVISIBLE).
        AppHost.engine().onAVRegisterState(EVCommon.EvCallType.CallSip.value(), EVCommon.EvRegisterState.Succeed.value());
        AppHost.waitFor(() -> status.getVisibility() == View.GONE);
    }

    /**
     * Drains Robolectric's queue of started activities and returns the first intent with the home
     * category, or null if there is none. Each call consumes what it reads, so a later call only
     * sees activities started after it.
     */
    private static Intent home() {
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (started.hasCategory(Intent.CATEGORY_HOME)) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void backAsksOnceBeforeTheSecondPressExits() {
        HexMeet main = mainScreen("alice", "Alice2024");
        // The expected toast is the again-exit string with the app name filled in.
        String ask = app.getString(R.string.again_exit, app.getString(R.string.app_name));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press must only ask the question: the toast appears and no home intent is
        // started.
        main.dispatchKeyEvent(back);
        AppHost.waitFor(() -> ask.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(home());

        // the question lapses after five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After six idle seconds on the main looper the first press has expired, so this press
        // must ask again instead of exiting. Resetting the recorded toasts first means the wait
        // can pass only on a new toast, not on the one from the first press.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        AppHost.waitFor(() -> ask.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(home());

        // This third press comes inside the window opened by the second one, so a home-category
        // intent must now be started.
        main.dispatchKeyEvent(back);
        assertNotNull(home());
    }

    @Test
    public void forcedLogoutLeadsToTheLoginScreen() {
        HexMeet main = mainScreen("alice", "Alice2024");
        // A force-clear registration state must bring up a dialog that is showing, and must set
        // the flag that blocks automatic sign-in, even before the user answers.
        AppHost.engine().onAVRegisterState(EVCommon.EvCallType.CallSip.value(), EVCommon.EvRegisterState.ForceClear.value());
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(LoginSetting.getInstance().cannotAutoLogin());

        // Confirming the dialog must start the login activity, finish the main screen and dismiss
        // the dialog.
        dialog.findViewById(R.id.force_ok).performClick();
        assertNotNull(AppHost.waitStarted(LoginActvity.class));
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the object that the WebView registered under the JavaScript name callbackObj, as
     * recorded by Robolectric's shadow.
     */
    private static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("callbackObj");
    }

    /**
     * The parameter list is chosen from the argument count: none, or a single String. Passing two
     * or more arguments would find the one-String method and then fail at invoke.
     */
    private static void call(Object bridge, String method, String... argument) throws Exception {
        // as a page's script reaches it: the WebView calls the object's method whatever its class
        Class<?>[] types = argument.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class};
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        // getMethod only finds public methods; setAccessible still lets the call through when the
        // bridge's class itself is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) argument);
    }

    @Test
    public void webServerTabsOpenTheServersPagesWithTheirBridge() throws Exception {
        // The name is unique on each run, so the added account cannot collide with one that an
        // earlier test left in the account store.
        String user = "web" + System.nanoTime();
        // Giving the account the server type CCM is the setup that makes the conference and
        // contact tabs show web views in this test.
        Accounts.add(user, Accounts.sha1("Web2024"), "Web").appServerType = "CCM";
        HexMeet main = mainScreen(user, "Web2024");
        View content = main.findViewById(R.id.content);

        WebView conferences = main.findViewById(R.id.conference_web);
        assertEquals(View.VISIBLE, conferences.getVisibility());
        // The conference page must be loaded from the local REST server's port, at a path ending
        // in /conferences, with the current session token as the token query parameter.
        Uri page = Uri.parse(shadowOf(conferences).getLastLoadedUrl());
        assertEquals(RestServer.start().getPort(), page.getPort());
        assertTrue(page.getPath().endsWith("/conferences"));
        assertEquals(RuntimeData.getToken(), page.getQueryParameter("token"));
        // When the page asks to hide the navigation bar, the content's bottom margin becomes 0;
        // when it asks to show it, the margin goes back to 53dp, converted to pixels with the
        // app's own helper.
        call(bridge(conferences), "isShowNav", "false");
        AppHost.waitFor(() -> ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin == 0);

        main.findViewById(R.id.contact).performClick();
        AppHost.waitFor(() -> shown(main.contactListFrag));
        WebView contacts = main.findViewById(R.id.contact_web);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertTrue(shadowOf(contacts).getLastLoadedUrl().contains("contact?token=" + RuntimeData.getToken()));
        call(bridge(contacts), "isShowNav", "true");
        AppHost.waitFor(() -> ((RelativeLayout.LayoutParams) content.getLayoutParams()).bottomMargin == ScreenUtil.dp_to_px(53));

        // pages that failed to load show again once they load
        shadowOf(contacts).getWebViewClient().onReceivedError(contacts, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(contacts).getLastLoadedUrl());
        // Both pages report a host-lookup failure, but only the contact page is checked here: its
        // web view is hidden until the reload control is tapped, which shows it again and hides
        // the no-network view.
        shadowOf(conferences).getWebViewClient().onReceivedError(conferences, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(conferences).getLastLoadedUrl());
        assertEquals(View.GONE, contacts.getVisibility());
        main.findViewById(R.id.confact_reload).performClick();
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.confac_no_network).getVisibility());

        // an expired token: the app signs in again and both pages get the new one
        String old = RuntimeData.getToken();
        // tokenExpired takes no argument. The wait passes only once the token has changed and both
        // web views have loaded a URL carrying the new token; the conference page, which had
        // failed earlier, must then be visible again.
        call(bridge(contacts), "tokenExpired");
        AppHost.waitFor(() -> !old.equals(RuntimeData.getToken())
                && shadowOf(conferences).getLastLoadedUrl().contains("token=" + RuntimeData.getToken())
                && shadowOf(contacts).getLastLoadedUrl().contains("token=" + RuntimeData.getToken()));
        assertEquals(View.VISIBLE, conferences.getVisibility());
    }
}
