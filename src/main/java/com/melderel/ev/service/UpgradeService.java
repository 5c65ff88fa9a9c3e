package com.melderel.ev.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.melderel.ev.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Downloads the new version's APK from the "APK_URL" extra and hands it to the package installer.
 * From Android O it runs in the foreground, with a notification, while it downloads.
 */
public class UpgradeService extends Service {
    private Logger LOG = Logger.getLogger(UpgradeService.class);

    private static final String EXTRA_APK_URL = "APK_URL";

    private static final String CHANNEL_ID = "upgradeNotification";

    private static final int NOTIFICATION_ID = 112;

    private static final String APK_FILE_NAME = "upgrade.apk";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /** One download at a time; a second start waits for the first. */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // On O and later the service may have been started with startForegroundService, so it
        // goes to the foreground before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInForeground();
        }
        // The download runs on the executor: onStartCommand is on the main thread, where network
        // access throws.
        final String apkUrl = intent.getStringExtra(EXTRA_APK_URL);
        LOG.info("onStartCommand: " + apkUrl);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = download(apkUrl);
                    install(apk);
                } catch (Exception e) {
                    LOG.error("upgrade download failed: " + apkUrl, e);
                } finally {
                    // stopSelf(startId) stops the service only if no later start came in, so a
                    // queued second download keeps it running.
                    stopSelf(startId);
                }
            }
        });
        // Not restarted when killed; a download cut off that way is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops downloads not yet begun and interrupts the running one.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void startInForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.upgrade_channel_name), NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(getString(R.string.upgrade_downloading))
                .setProgress(0, 0, true)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Saves the file at apkUrl as upgrade.apk in the app's external files (Download) folder,
     * replacing an earlier one.
     */
    private File download(String apkUrl) throws IOException {
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_FILE_NAME);
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            // 15 s to connect and 30 s per read without data; a stalled server ends in an
            // IOException and no install.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Anything but 200 fails the upgrade before the file is touched; the service still
            // stops in the finally.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + apkUrl);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
        LOG.info("download: saved " + apk.length() + " bytes to " + apk);
        return apk;
    }

    /**
     * Opens the package installer on the APK. From Android N the file goes as a content Uri of
     * the app's FileProvider (the authority the other screens use) with read permission
     * granted; before N as a file Uri.
     */
    private void install(File apk) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.bizconf.ve.fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LOG.info("install: " + uri);
        startActivity(intent);
    }
}
