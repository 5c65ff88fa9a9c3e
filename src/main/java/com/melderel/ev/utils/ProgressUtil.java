package com.melderel.ev.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.log4j.Logger;

/**
 * A progress dialog that gives up after a timeout: unless dismiss() comes first, the dialog
 * closes and onTimeout runs on the main thread. Call it from the main thread.
 */
public class ProgressUtil {

    private static Logger log = Logger.getLogger(ProgressUtil.class);

    private final Context context;
    private final int timeoutMs;
    private final Runnable onTimeout;
    private final String message;
    /**
     * Bound to the main looper, so the delayed show and the timeout always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            log.info("progress timed out after " + timeoutMs + " ms: " + message);
            // Drops a show that is still pending, so a delayed dialog cannot appear after the
            // timeout has fired.
            handler.removeCallbacks(showTask);
            closeDialog();
            onTimeout.run();
        }
    };

    public ProgressUtil(Context context, int timeoutMs, Runnable onTimeout, String message) {
        this.context = context;
        this.timeoutMs = timeoutMs;
        this.onTimeout = onTimeout;
        this.message = message;
    }

    /**
     * Shows the dialog now and starts the timeout.
     */
    public void show() {
        showDelayed(0);
    }

    /**
     * Starts the timeout now and shows the dialog after delayMs, unless dismiss() comes first, so
     * quick answers show no dialog at all.
     */
    public void showDelayed(int delayMs) {
        // Both tasks are cancelled first. Calling again restarts the timeout instead of adding a
        // second one, and cancels an earlier pending show.
        handler.removeCallbacks(showTask);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMs);
        if (delayMs <= 0) {
            showDialog();
        } else {
            handler.postDelayed(showTask, delayMs);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(showTask);
        handler.removeCallbacks(timeoutTask);
        closeDialog();
    }

    private void showDialog() {
        // A finishing activity gets no dialog. The timeout still runs and calls onTimeout.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // One dialog is kept and reused across shows. Only its message is set again on each show.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
