package com.melderel.ev.service;

import android.view.SurfaceView;

/**
 * A SurfaceTask for the remote video view.
 */
public abstract class RemoteSurfaceTask extends SurfaceTask {

    /**
     * Adds nothing; subclasses still supply injectSurface.
     */
    public RemoteSurfaceTask(SurfaceView surfaceView) {
        super(surfaceView);
    }
}
