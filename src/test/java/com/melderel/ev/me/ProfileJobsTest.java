/*
 * Exercises the Me tab of the main screen against the local server's account store: changing the
 * password, the local and server password rules, showing and renaming the profile, uploading an
 * avatar and logging out. Each test signs in a fresh account, so it can check that account's
 * stored hash, display name or avatar directly. meTab opens the main screen on the Me tab and
 * waits for the password row. myProfile then opens the profile screen from that main screen's
 * avatar, so a test calls meTab first.
 */
package com.melderel.ev.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.HexMeet;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginActvity;
import com.melderel.ev.login.LoginSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ev.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private App app;

    @Before
    public void start() {
        app = AppHost.app();
        AppHost.startAppService();
    }

    @After
    public void stop() {
        AppHost.stop();
        RuntimeData.setAppServerType(null);
    }

    /** A fresh account signed in, so the changes a test makes touch no other test's account. */
    private Accounts.Account signInNewUser(String password) {
        // Adds the account with the Accounts.sha1 hash of the password and the display name Pat,
        // then signs in with the plain password.
        String name = "me" + System.nanoTime();
        Accounts.Account account = Accounts.add(name, Accounts.sha1(password), "Pat");
        AppHost.signIn(name, password);
        return account;
    }

    private HexMeet meTab() {
        HexMeet main = AppHost.launch(HexMeet.class, new Intent(app, HexMeet.class));
        main.findViewById(R.id.me).performClick();
        // Waiting for the password row makes sure the Me tab has been built before a test clicks
        // in it.
        AppHost.waitFor(() -> main.findViewById(R.id.password_layout) != null);
        return main;
    }

    /**
     * Opens the current-password prompt, types the given password and submits. The server's answer
     * decides whether the edit screen or an error alert follows.
     */
    private void askToChangePassword(HexMeet main, String current) {
        main.findViewById(R.id.password_layout).performClick();
        Dialog ask = AppHost.dialogWith(R.id.et_content);
        ((EditText) ask.findViewById(R.id.et_content)).setText(current);
        ask.findViewById(R.id.submit).performClick();
    }

    @Test
    public void passwordIsChangedFromMeTab() {
        Accounts.Account account = signInNewUser("Old2024pw");
        HexMeet main = meTab();

        askToChangePassword(main, "Old2024pw");
        // A correct current password queues the edit screen; launching from that intent gives the
        // form to fill in.
        EditPasswordActivity edit = AppHost.launch(EditPasswordActivity.class, AppHost.waitStarted(EditPasswordActivity.class));
        ((EditText) edit.findViewById(R.id.password)).setText("New2024pw");
        ((EditText) edit.findViewById(R.id.password_confirm)).setText("New2024pw");
        edit.findViewById(R.id.password_commit).performClick();
        AppHost.waitFor(() -> edit.isFinishing());

        assertEquals(app.getString(R.string.update_password_success), ShadowToast.getTextOfLatestToast());
        // The server stores the hash of the new password, and the saved login settings take the
        // new plain password.
        assertEquals(Accounts.sha1("New2024pw"), account.passwordHash);
        assertEquals("New2024pw", LoginSetting.getInstance().getPassWord());
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        signInNewUser("Old2024pw");
        HexMeet main = meTab();

        askToChangePassword(main, "Wrong2024");
        // A wrong current password shows an alert with the error text and never queues the edit
        // screen.
        AppHost.waitFor(() -> AppHost.dialogWith(R.id.alert_message) != null);

        assertEquals(app.getString(R.string.error_password),
                ((TextView) AppHost.dialogWith(R.id.alert_message).findViewById(R.id.alert_message)).getText().toString());
        assertNull(AppHost.nextStarted(EditPasswordActivity.class));
    }

    @Test
    public void newPasswordMustPassLocalCheckAndServerPolicy() {
        Accounts.Account account = signInNewUser("Old2024pw");
        // With this server type and the cached password rule cleared, the edit screen must show a
        // policy text in its tips view.
        RuntimeData.setAppServerType("CCM");
        SystemCache.getInstance().setPasswordRule(null);
        EditPasswordActivity edit = AppHost.launch(EditPasswordActivity.class, new Intent(app, EditPasswordActivity.class));

        TextView tips = edit.findViewById(R.id.tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        String policy = tips.getText().toString();
        // The policy text is kept as the expected toast for a password that passes the local check
        // but breaks the policy.
        assertTrue(policy, policy.contains("8 to 16") && policy.endsWith("may contain !@#$%^&*"));

        EditText password = edit.findViewById(R.id.password);
        EditText confirm = edit.findViewById(R.id.password_confirm);
        View commit = edit.findViewById(R.id.password_commit);
        // Each row holds the password, its confirmation and the expected toast. "abc" and "ab
        // cd1234" fail the local format check, and "abcd1234" against "abcd12345" fails the match.
        // "abcdefghij" passes locally but is refused with the policy text.
        String[][] refused = {
                {"abc", "abc", app.getString(R.string.password_format_error)},
                {"ab cd1234", "ab cd1234", app.getString(R.string.password_format_error)},
                {"abcd1234", "abcd12345", app.getString(R.string.passwords_donot_match)},
                {"abcdefghij", "abcdefghij", policy},
        };
        for (String[] entry : refused) {
            // Clearing toasts each round lets the wait tell this round's toast from the previous
            // one.
            ShadowToast.reset();
            password.setText(entry[0]);
            confirm.setText(entry[1]);
            commit.performClick();
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(entry[0], entry[2], ShadowToast.getTextOfLatestToast());
            // The commit button stays enabled after each refusal, so the user can try again.
            assertTrue(commit.isEnabled());
        }
        // After all refusals the stored hash is still the old password's, and the screen stays
        // open.
        assertEquals(Accounts.sha1("Old2024pw"), account.passwordHash);
        assertFalse(edit.isFinishing());
    }

    private MeDetailActivity myProfile(HexMeet main) {
        // The avatar click queues the profile screen; launching from that intent gives the live
        // screen.
        main.findViewById(R.id.avatar).performClick();
        return AppHost.launch(MeDetailActivity.class, AppHost.nextStarted(MeDetailActivity.class));
    }

    @Test
    public void profileIsShownAndRenamed() {
        Accounts.Account account = signInNewUser("Old2024pw");
        HexMeet main = meTab();
        MeDetailActivity detail = myProfile(main);
        assertEquals(account.username, ((TextView) detail.findViewById(R.id.username)).getText().toString());
        assertEquals("Pat", ((TextView) detail.findViewById(R.id.display_name)).getText().toString());

        detail.findViewById(R.id.re_display_name).performClick();
        Dialog input = AppHost.dialogWith(R.id.et_content);
        ((EditText) input.findViewById(R.id.et_content)).setText("  Patricia ");
        input.findViewById(R.id.submit).performClick();
        AppHost.waitFor(() -> "Patricia".equals(account.displayName)
                && "Patricia".equals(((TextView) detail.findViewById(R.id.display_name)).getText().toString()));

        // Success is reported as the message of an alert dialog.
        assertEquals(app.getString(R.string.update_name_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The main screen's header and a freshly opened profile both show the new name.
        assertEquals("Patricia", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("Patricia", ((TextView) myProfile(main).findViewById(R.id.display_name)).getText().toString());
    }

    @Test
    public void newAvatarIsUploaded() throws Exception {
        Accounts.Account account = signInNewUser("Old2024pw");
        MeDetailActivity detail = myProfile(meTab());

        detail.findViewById(R.id.pic).performClick();
        // The second option in the picture dialog must start a pick for result. The test writes a
        // photo file and returns it as the picked data.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop screen writes the square picture where it was asked to
        byte[] cropped = "cropped avatar".getBytes(StandardCharsets.UTF_8);
        // The test writes the crop output, avatar_scale.jpg, itself and answers OK with an empty
        // intent. The upload that follows must therefore send exactly these bytes.
        Files.write(new File(Environment.getExternalStorageDirectory(), "avatar_scale.jpg").toPath(), cropped);
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The account's avatar file appears once the upload arrives, and its bytes must equal the
        // crop file's bytes before the upload-success toast.
        AppHost.waitFor(() -> account.avatar != null);
        assertArrayEquals(cropped, Files.readAllBytes(account.avatar.toPath()));
        AppHost.waitFor(() -> app.getString(R.string.upload_sucess).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutReturnsToLoginAndClearsSession() {
        signInNewUser("Old2024pw");
        HexMeet main = meTab();
        MeDetailActivity detail = myProfile(main);

        detail.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation in a popup window; AppHost.tap presses the view in it that
        // shows the OK text.
        AppHost.tap(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.ok));
        // Clearing the cached login response marks the logout as done. After that, the token and
        // vmr are empty strings, both screens finish, the login screen is queued and auto login is
        // blocked.
        AppHost.waitFor(() -> SystemCache.getInstance().getLoginResponse() == null);

        assertNotNull(AppHost.nextStarted(LoginActvity.class));
        assertTrue(detail.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", RuntimeData.getToken());
        assertEquals("", RuntimeData.getVmr());
        assertTrue(LoginSetting.getInstance().cannotAutoLogin());
    }
}
