package com.melderel.ev;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Checks and requests the runtime permissions the app needs. A check that finds a permission
 * missing asks for it; the answer reaches the activity's onRequestPermissionsResult, which hands
 * it to processRequestPermissionsResult.
 */
public class PermissionWrapper {
    private static Logger LOG = Logger.getLogger(PermissionWrapper.class);

    /** Request code of checkHexMeetPermission: camera, microphone and, below Android 11, storage. */
    public static final int REQUEST_HEXMEET_PERMISSION = 112;

    /** Request code of checkMeetingPermission: camera and microphone. */
    public static final int REQUEST_MEETING_PERMISSION = 113;

    /** processRequestPermissionsResult: every permission asked for was granted. */
    public static final int RESULT_GRANTED = 12;

    /** processRequestPermissionsResult: at least one permission was declined. */
    public static final int RESULT_DECLINED = 13;

    /** processRequestPermissionsResult: not one of these requests, or the request was interrupted. */
    private static final int RESULT_NONE = 0;

    /**
     * Holds no state, so one shared instance serves every activity.
     */
    private static PermissionWrapper instance;

    private PermissionWrapper() {
    }

    public static synchronized PermissionWrapper getInstance() {
        if (instance == null) {
            instance = new PermissionWrapper();
        }
        return instance;
    }

    /**
     * The permissions for dialing and for the log files. Storage is asked for only below Android
     * 11, where it can still be granted to this app.
     *
     * @return true if all are granted; otherwise they are requested with code 112 and false is
     * returned
     */
    public boolean checkHexMeetPermission(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // R is Android 11, API level 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only the permissions not yet granted are requested, so a code-112 request may name fewer
        // than four. grantResults then has one entry per name asked for.
        return checkPermissions(activity, permissions, REQUEST_HEXMEET_PERMISSION);
    }

    /**
     * The permissions for a meeting: camera and microphone.
     *
     * @return true if both are granted; otherwise they are requested with code 113 and false is
     * returned
     */
    public boolean checkMeetingPermission(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        return checkPermissions(activity, permissions, REQUEST_MEETING_PERMISSION);
    }

    /**
     * Whether the app may draw over other apps, which the floating call window needs. When it is
     * missing, the system screen that grants it is opened.
     */
    public boolean hasFloatWindowPermission(Activity activity, boolean request) {
        // Below API 23 there is no runtime overlay check, so the permission counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = Settings.canDrawOverlays(activity);
        if (!granted) {
            LOG.info("hasFloatWindowPermission: asking for the overlay permission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // The screen opens on its own and this returns false even if the user then grants it
            // there. Only a later call sees the new state.
            activity.startActivity(intent);
        }
        return granted;
    }

    /**
     * @return 12 when a request of code 112 or 113 was granted in full, 13 when any permission
     * in it was declined, and 0 for other request codes or an interrupted request (no results)
     */
    public int processRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_HEXMEET_PERMISSION && requestCode != REQUEST_MEETING_PERMISSION) {
            return RESULT_NONE;
        }
        // Android passes empty result arrays when the request dialog is cancelled before the user
        // answers.
        if (grantResults == null || grantResults.length == 0) {
            LOG.info("processRequestPermissionsResult: request " + requestCode + " interrupted");
            return RESULT_NONE;
        }
        for (int result : grantResults) {
            // A single declined permission makes the whole request declined, even if the others
            // were granted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                LOG.info("processRequestPermissionsResult: request " + requestCode + " declined");
                return RESULT_DECLINED;
            }
        }
        return RESULT_GRANTED;
    }

    private boolean checkPermissions(Activity activity, List<String> permissions, int requestCode) {
        // Before API 23, permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no dialog is shown and no onRequestPermissionsResult follows.
        if (missing.isEmpty()) {
            return true;
        }
        LOG.info("checkPermissions: requesting " + missing + " with code " + requestCode);
        // The request runs asynchronously. False here means "not yet answered", not "declined";
        // the answer comes later through processRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
