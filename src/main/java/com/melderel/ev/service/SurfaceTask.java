package com.melderel.ev.service;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import org.apache.log4j.Logger;

/**
 * Hands a SurfaceView to the SDK once its surface exists. Posted to the SDK handler; while the
 * surface is not yet valid, it posts itself again to the same looper after a short delay.
 */
public abstract class SurfaceTask implements Runnable {
    private static Logger LOG = Logger.getLogger(SurfaceTask.class);

    private static final long RETRY_DELAY_MS = 100;

    /** Gives up after this many tries (10 s), so a view that never gets a surface is let go. */
    private static final int MAX_TRIES = 100;

    private final SurfaceView surfaceView;

    private int tries = 0;

    private Handler handler;

    public SurfaceTask(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    protected abstract void injectSurface(SurfaceView surfaceView);

    @Override
    public void run() {
        Surface surface = surfaceView.getHolder().getSurface();
        // A holder without a Surface object cannot tell whether it is ready, so the view is
        // handed over at once.
        if (surface == null || surface.isValid()) {
            injectSurface(surfaceView);
            return;
        }
        // tries is never reset, so once this instance has given up, running it again stops at the
        // first invalid surface.
        tries++;
        if (tries >= MAX_TRIES) {
            LOG.warn("SurfaceTask: the surface never became valid, view not handed over: " + surfaceView);
            return;
        }
        // Made once, on the looper of the thread that runs the first retry, so later retries run
        // there too; a thread without a looper uses the main one.
        if (handler == null) {
            Looper looper = Looper.myLooper();
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }
        handler.postDelayed(this, RETRY_DELAY_MS);
    }
}
