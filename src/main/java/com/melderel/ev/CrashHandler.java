package com.melderel.ev;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.apache.log4j.Logger;

/**
 * The app's uncaught-exception handler: writes the crash to the log, then hands it to the handler
 * that was the default before, which on a device ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static Logger LOG = Logger.getLogger(CrashHandler.class);

    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Set by setCustomCrashHanler. While it is null, the package lookup in getAppInfo throws, is
     * caught, and the version stays empty.
     */
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Makes this the default uncaught-exception handler. Calling it again keeps the handler found
     * the first time, so a crash is never handed back to this one.
     */
    public synchronized void setCustomCrashHanler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself keeps defaultHandler from ever being this handler, which would otherwise
        // hand each crash back to itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LOG.error("Uncaught exception in thread " + thread.getName() + ", " + getAppInfo(), ex);
        // With no earlier handler the crash is only logged, and the thread ends when this returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private String getAppInfo() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null, and then the text reads "version null".
            version = info.versionName;
        } catch (Exception e) {
            LOG.warn("getAppInfo: no package info", e);
        }
        return "version " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE;
    }
}
