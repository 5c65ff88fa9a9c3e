package com.melderel.ev.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melderel.ev.App;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.cache.SystemCache;
import com.melderel.ev.login.LoginSetting;

import ev.common.EVCommon;
import ev.common.EVFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class Utils {

    private static Logger log = Logger.getLogger(Utils.class);

    /**
     * decodeSampled halves the image until no side is 1024 pixels or more.
     */
    private static final int MAX_AVATAR_SIZE = 512;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True when the app's process has an activity on screen.
     */
    public static boolean isForground() {
        // Either lookup can give null; both count as "not in the foreground".
        ActivityManager am = (ActivityManager) App.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                // A visible but not focused process also counts, for example while another window
                // partly covers it.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    /**
     * A dial string as a log may show it: a meeting password after "*" is masked, so
     * "1234*5678@host" reads "1234*******@host".
     */
    public static String hidePassword(String dialString) {
        // Replaces everything from the first "*" up to the first "@" after it, or to the end when
        // there is none: "1234*5678" gives "1234*******". The mask has a fixed length, so the
        // password length is not shown. Text without "*" comes back unchanged.
        return dialString == null ? null : dialString.replaceFirst("\\*[^@]*", "*******");
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getPackageVersion() {
        Context context = App.getInstance().getContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("getPackageVersion failed", e);
            return "";
        }
    }

    /**
     * Compares two dotted versions part by part as numbers: 1 if a is newer, 0 if equal, -1 if b is
     * newer. Missing parts count as 0 ("1.2" equals "1.2.0"), and only the leading digits of a part
     * count ("3-beta" is 3). For example "1.10.0" is newer than "1.9.9".
     */
    public static int compareVersion(String a, String b) {
        // Null counts as no parts, so it equals "0". An empty string splits into one empty part,
        // which also counts as 0.
        String[] partsA = a == null ? new String[0] : a.trim().split("\\.");
        String[] partsB = b == null ? new String[0] : b.trim().split("\\.");
        int length = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < length; i++) {
            long numberA = i < partsA.length ? leadingNumber(partsA[i]) : 0;
            long numberB = i < partsB.length ? leadingNumber(partsB[i]) : 0;
            if (numberA > numberB) {
                return 1;
            }
            if (numberA < numberB) {
                return -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        String s = part.trim();
        int end = 0;
        // At most 18 digits are read, which always fits in a long. Longer runs compare only their
        // first 18 digits.
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        // A part without leading digits counts as 0, so "beta" equals "0".
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    public static void showToast(final Context context, final int resId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Context context, final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For callers on a worker thread: the toast is posted to the main thread.
     */
    public static void showToastInNewThread(Context context, String text) {
        showToast(context, text);
    }

    /**
     * A toast in the middle of the screen: white text on a rounded dark box.
     */
    public static void showToastWithCustomLayout(final Context context, final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                float density = context.getResources().getDisplayMetrics().density;
                // 12 dp of padding, doubled left and right.
                int padding = Math.round(12 * density);

                GradientDrawable background = new GradientDrawable();
                // Black at 0xCC/0xFF, about 80% opacity.
                background.setColor(Color.parseColor("#CC000000"));
                background.setCornerRadius(8 * density);

                TextView view = new TextView(context);
                view.setText(text);
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setGravity(Gravity.CENTER);
                view.setPadding(padding * 2, padding, padding * 2, padding);
                view.setBackground(background);

                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        // On the main thread the toast is shown at once. Other threads post it, so it shows after
        // the calling code moves on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Reads the server version from the server's feature set, on a worker thread, and stores it in
     * RuntimeData.
     */
    public static void getUcmVersion() {
        // Runs on its own thread, keeping the engine call off the caller's thread. RuntimeData is
        // updated later, or not at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EVCommon.AVFeature feature = fetchServerFeature();
                // A missing or empty version leaves the stored version unchanged.
                if (feature != null && !TextUtils.isEmpty(feature.version)) {
                    RuntimeData.setUcmVersion(feature.version);
                    log.info("getUcmVersion: " + feature.version);
                }
            }
        }).start();
    }

    /**
     * Reads the server's feature switches, on a worker thread, and stores them in RuntimeData:
     * password change allowed, AES password encoding, the server type, and in-call conference
     * control (the server's API being enabled).
     */
    public static void getFeatureControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EVCommon.AVFeature feature = fetchServerFeature();
                if (feature == null) {
                    return;
                }
                RuntimeData.setChangePassword(feature.enableChangePassword);
                RuntimeData.setPasswordAES(feature.passwordEncryptionWithAES);
                RuntimeData.setConfCtrlInCall(feature.apiEnabled);
                // The three switches above are always overwritten. An empty server type keeps the
                // earlier value.
                if (!TextUtils.isEmpty(feature.appServerType)) {
                    RuntimeData.setAppServerType(feature.appServerType);
                }
                log.info("getFeatureControl: " + feature);
            }
        }).start();
    }

    /**
     * Asks the engine for the feature set of the sign-in server, named as the automatic sign-in
     * names it. Null when there is no server or the engine cannot answer.
     */
    private static EVCommon.AVFeature fetchServerFeature() {
        String server = LoginSetting.getInstance().getLoginServer();
        if (TextUtils.isEmpty(server)) {
            log.warn("fetchServerFeature: no server");
            return null;
        }
        // A name without a dot gets the domain appended: "abc" becomes "abc.meeting.example".
        if (!server.contains(".")) {
            server = server + ".meeting.example";
        }
        // Stays 0 when no port is set or it is not a number. It is passed to the engine as it is.
        int port = 0;
        String portText = LoginSetting.getInstance().getPort();
        if (!TextUtils.isEmpty(portText)) {
            try {
                port = Integer.parseInt(portText.trim());
            } catch (NumberFormatException e) {
                log.warn("fetchServerFeature: bad port " + portText);
            }
        }
        try {
            return EVFactory.createEngine().getFeature(server, port);
        } catch (Throwable e) {
            log.error("fetchServerFeature failed", e);
            return null;
        }
    }

    /**
     * Shows the signed-in user's avatar: the local copy the engine last downloaded or uploaded,
     * else the user's avatar URL, else the default image.
     */
    public static void loadAvatar(ImageView imageView, Context context) {
        String localPath = SystemCache.getInstance().getDownloadUserImage();
        // A missing path, or one that no longer names a file, falls through to the avatar URL.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            Bitmap bitmap = decodeSampled(localPath);
            // Null when the file cannot be decoded. The URL or default image is used then.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        RestUser user = RuntimeData.getLogUser();
        if (user != null) {
            AvatarLoader.load(user, imageView);
        } else {
            // The cast selects the String overload, since a bare null would be ambiguous with the
            // RestUser one.
            AvatarLoader.load((String) null, imageView);
        }
    }

    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while either side, halved once more, would still be at least
        // MAX_AVATAR_SIZE. A 3000x2000 image gets sample 4 and decodes at 750x500. An unreadable
        // file keeps sample 1, and the decode below returns null.
        while (bounds.outWidth / (sample * 2) >= MAX_AVATAR_SIZE || bounds.outHeight / (sample * 2) >= MAX_AVATAR_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies src over dst; a file is left as it is when it is both. False if the copy failed.
     */
    public static boolean copyFile(File src, File dst) {
        // Opening dst for output empties it, so copying a path onto itself would lose the data.
        // This compares path names only.
        if (src.equals(dst)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            // If the copy fails partway, dst may be left partly written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            log.error("copyFile " + src + " to " + dst + " failed", e);
            return false;
        }
    }
}
