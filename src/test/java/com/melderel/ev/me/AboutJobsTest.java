/*
 * Checks the version display and upgrade flow on the about and other screens, the terms pages, and
 * how version strings compare, using the version the local REST store publishes for android. Setup
 * starts the app and its service and signs in. Teardown stops the host and clears the server type
 * that one test sets. Tests that publish a different version first keep the store's current entry,
 * then restore it in a finally block so later tests see the original.
 */
package com.melderel.ev.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.AppHost;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.service.UpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ev.server.RestServer;
import ev.server.RestStore;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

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
        RuntimeData.setAppServerType(null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndUpgradeNowDownloadsAndInstalls() throws Exception {
        AboutActivity about = AppHost.launch(AboutActivity.class, new Intent(app, AboutActivity.class));
        // The installed version is shown as 1.0, while the server offers 1.1.
        assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.version));

        about.findViewById(R.id.upgrade_row).performClick();
        // The version check answers asynchronously; dialogWith finds the shown dialog that
        // contains the upgrade button.
        AppHost.waitFor(() -> AppHost.dialogWith(R.id.upgrade_now) != null);
        Dialog offer = AppHost.dialogWith(R.id.upgrade_now);
        assertTrue(text(offer.getWindow().getDecorView(), R.id.content).contains("1.1"));
        offer.findViewById(R.id.upgrade_now).performClick();

        // Upgrade now starts the download service with the APK URL built from the REST server's
        // address, and it toasts the new-version text.
        Intent download = AppHost.nextStarted(UpgradeService.class);
        assertNotNull(download);
        String url = "http://" + RestServer.start().getAddress() + "/download/ev-1.1.apk";
        assertEquals(url, download.getStringExtra("APK_URL"));
        assertEquals(app.getString(R.string.new_version), ShadowToast.getTextOfLatestToast());

        // The captured intent is used to create and start the service by hand, because Robolectric
        // only records started services and does not run them.
        ServiceController<UpgradeService> service = Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
        AtomicReference<Intent> installer = new AtomicReference<>();
        // Polls started activities until a VIEW intent turns up, skipping any others; that intent
        // is the installer.
        AppHost.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                installer.set(started);
            }
            return installer.get() != null;
        });
        service.destroy();
        // The download is saved as upgrade.apk in the app's downloads folder with the body the
        // server sent, and the installer opens that file as a package archive.
        assertEquals("application/vnd.android.package-archive", installer.get().getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "upgrade.apk");
        assertEquals("EV package 1.1\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals("upgrade.apk", installer.get().getData().getLastPathSegment());
    }

    @Test
    public void otherScreenChecksCcmVersionAndPostponesForAWeek() {
        // With this server type, the other screen must show its check-version row.
        RuntimeData.setAppServerType("CCM");
        OtherActivity other = AppHost.launch(OtherActivity.class, new Intent(app, OtherActivity.class));
        assertEquals("1.0", text(other.getWindow().getDecorView(), R.id.version));
        View check = other.findViewById(R.id.check_version);
        assertEquals(View.VISIBLE, check.getVisibility());

        check.performClick();
        AppHost.waitFor(() -> AppHost.dialogWith(R.id.one_week_later) != null);
        Dialog offer = AppHost.dialogWith(R.id.one_week_later);
        assertTrue(text(offer.getWindow().getDecorView(), R.id.content).contains("1.1"));
        // Choosing one week later must close the dialog and record a start time for the
        // postponement.
        offer.findViewById(R.id.one_week_later).performClick();

        assertTrue(!offer.isShowing());
        assertTrue(AboutActivity.getStartOfOneWeek() > 0);
        // While the postponement runs, the Me-tab hint flag is on, and the about screen colors its
        // upgrade label #f04848.
        assertTrue(AboutActivity.isShowUpgradeHintOnMe());
        AboutActivity about = AppHost.launch(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals(Color.parseColor("#f04848"), ((TextView) about.findViewById(R.id.upgrade)).getCurrentTextColor());
    }

    @Test
    public void termsAndPrivacyAreShown() {
        AboutActivity about = AppHost.launch(AboutActivity.class, new Intent(app, AboutActivity.class));

        // The terms row loads the bundled license asset into the web view.
        about.findViewById(R.id.service_terms).performClick();
        ServiceTermsActivity terms = AppHost.launch(ServiceTermsActivity.class, AppHost.nextStarted(ServiceTermsActivity.class));
        assertEquals("file:///android_asset/license.html",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());

        // The privacy row reuses the same screen with the privacy title and a URL ending in
        // /privacy.html.
        about.findViewById(R.id.privacy_terms).performClick();
        ServiceTermsActivity privacy = AppHost.launch(ServiceTermsActivity.class, AppHost.nextStarted(ServiceTermsActivity.class));
        assertEquals(app.getString(R.string.privacy_policy), text(privacy.getWindow().getDecorView(), R.id.isTitle));
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/privacy.html"));
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // Sets the installed version to 1.9 through Robolectric's package info. Against a
        // published 1.10, comparing each dot-separated part as a number gives 10 > 9, so the offer
        // must appear; a plain text comparison would rank 1.10 below 1.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        // Keeps the store's current android entry so the finally block can restore it.
        Map<String, Object> versions = ReflectionHelpers.getField(RestStore.get(), "versions");
        Object published = versions.get("android");
        RestStore.get().publishVersion("android", "1.10", Collections.singletonMap("en", "Ten"), false);
        try {
            AboutActivity about = AppHost.launch(AboutActivity.class, new Intent(app, AboutActivity.class));
            about.findViewById(R.id.upgrade_row).performClick();
            AppHost.waitFor(() -> AppHost.dialogWith(R.id.upgrade_now) != null);
        } finally {
            versions.put("android", published);
        }
    }

    @Test
    public void sameVersionOnServerIsTheLatestAndEndsPostponement() {
        // A postponement is started first, so the test can see it being cleared.
        AboutActivity.promptOneWeekLater(true);
        Map<String, Object> versions = ReflectionHelpers.getField(RestStore.get(), "versions");
        Object published = versions.get("android");
        // Publishes exactly the installed 1.0.
        RestStore.get().publishVersion("android", "1.0", Collections.singletonMap("en", "Same"), false);
        try {
            AboutActivity about = AppHost.launch(AboutActivity.class, new Intent(app, AboutActivity.class));
            about.findViewById(R.id.upgrade_row).performClick();
            // Equal versions count as up to date: the latest-version toast appears, the week start
            // goes back to 0 and no upgrade offer opens.
            AppHost.waitFor(() -> app.getString(R.string.current_is_the_latest).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, AboutActivity.getStartOfOneWeek());
            assertNull(AppHost.dialogWith(R.id.upgrade_now));
        } finally {
            versions.put("android", published);
        }
    }
}
