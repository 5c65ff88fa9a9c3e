/*
 * Holds a single SurfaceView for one video stream and manages its bounds and zoom. The constructor
 * picks either a plain SurfaceView, when hardware decoding or encoding applies, or a window made
 * by EVFactory. onLayout records the last windowed bounds, and toggleFullscreen and reLayout
 * switch between those and the parent's size. Zoom state is a factor plus a centre given as
 * fractions from 0 to 1. Callers feed onScroll and onScale, and every change goes to the app
 * service.
 */
package com.melderel.ev.call;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.melderel.ev.App;

import ev.common.EVCommon;
import ev.common.EVFactory;

import org.apache.log4j.Logger;

public class VideoBox extends ViewGroup {
    private SurfaceView surfaceView = null;
    private Logger LOG = Logger.getLogger(getClass());
    private int orig_l, orig_r, orig_t, orig_b;
    private boolean isFullScreen = false;
    private float mZoomCenterX;
    private float mZoomCenterY;
    private float mZoomFactor = 1.0f;

    // type: 0 = local video, 1 = remote video, 2 = remote content
    public VideoBox(Context context, int type) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        // && binds tighter than ||, so this reads as (type 1 or 2 with hardware decoding) or (type
        // 0 with hardware encoding). Any other type that fails this test adds no child and leaves
        // surfaceView null.
        if (((type == 1) || (type == 2)) &&
                App.isHardDecEnabled() || (type == 0) && App.isHardEncEnabled()) {
            addView(surfaceView = new SurfaceView(getContext()));
        } else {
            if (type == 0) {
                LOG.info("LocalVideoWindow :");
                addView(surfaceView = EVFactory.createWindow(context, EVCommon.WindowType.LocalVideoWindow));
            } else if (type == 1) {
                LOG.info("RemoteVideoWindow :");
                addView(surfaceView = EVFactory.createWindow(getContext(), EVCommon.WindowType.RemoteVideoWindow));
            } else if (type == 2) {
                LOG.info("RemoteContentWindow :");
                addView(surfaceView = EVFactory.createWindow(context, EVCommon.WindowType.RemoteContentWindow));
            }
        }
        // resetZoom already calls the app service, so App's service must exist whenever a box is
        // built.
        resetZoom();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void reLayout() {
        int l, t, r, b;
        if (isFullScreen) {
            l = 0;
            t = 0;
            View parent = (View) this.getParent();
            // Full screen spans the parent plus 4 pixels right and bottom: a 1080x1920 parent
            // gives bounds 0,0,1084,1924.
            r = parent.getWidth() + 4;
            b = parent.getHeight() + 4;
            layout(l, t, r, b);
        } else {
            l = orig_l;
            t = orig_t;
            r = orig_r;
            b = orig_b;
            layout(l, t, r, b);
        }
        // As in onLayout, the surface fills the box from 0,0 inside it.
        surfaceView.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds with a negative edge or with right before left or bottom above top are ignored,
        // and the surface is not laid out.
        if ((l >= 0) && (t >= 0) && (r >= 0) && (b >= 0)) {
            if ((l <= r) && (t <= b)) {
                // Saved only while windowed, so leaving full screen returns to the last windowed
                // bounds.
                if (!isFullScreen) {
                    orig_l = l;
                    orig_r = r;
                    orig_t = t;
                    orig_b = b;
                }
                surfaceView.layout(0, 0, r - l, b - t);
            }
        }
    }


    public boolean toggleFullscreen() {
        int l, t, r, b;

        isFullScreen = !isFullScreen;

        if (isFullScreen) {
            l = 0;
            t = 0;

            View parent = (View) this.getParent();

            r = parent.getWidth() + 4;
            b = parent.getHeight() + 4;

            layout(l, t, r, b);
        } else {
            l = orig_l;
            t = orig_t;
            r = orig_r;
            b = orig_b;

            layout(l, t, r, b);
        }

        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        surfaceView.invalidate();
        invalidate();
        // Each toggle resets the zoom to 1.0 at the centre.
        resetZoom();
        return isFullScreen;
    }

    public void setVisible(int visible) {
        setVisibility(visible);
        getSurfaceView().setVisibility(visible);
    }

    public void resetZoom() {
        mZoomFactor = 1.0f;
        mZoomCenterX = 0.5f;
        mZoomCenterY = 0.5f;
        applyZoom();
    }

    public boolean applyZoom() {
        // Always zooms the Content stream, whatever type this box was built with; the result is
        // always true.
        App.getInstance().getAppService().zoomVideoByStreamType(EVCommon.StreamType.Content, mZoomFactor, mZoomCenterX, mZoomCenterY);
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Panning acts only when zoomed in. Each call moves the centre by a fixed 0.01 per axis
        // whatever the distance, with Y stepping opposite to distanceY's sign. Clamping catches
        // overshoot, so 0.995 stepped to 1.005 becomes 1.0.
        if (mZoomFactor > 1.0f) {
            if (distanceX > 0.0f && mZoomCenterX < 1.0f) {
                mZoomCenterX += 0.01;
            } else if (distanceX < 0.0f && mZoomCenterX > 0.0f) {
                mZoomCenterX -= 0.01;
            }
            if (distanceY < 0.0f && mZoomCenterY < 1.0f) {
                mZoomCenterY += 0.01;
            } else if (distanceY > 0.0f && mZoomCenterY > 0.0f) {
                mZoomCenterY -= 0.01;
            }

            if (mZoomCenterX > 1.0f)
                mZoomCenterX = 1.0f;
            if (mZoomCenterX < 0.0f)
                mZoomCenterX = 0.0f;
            if (mZoomCenterY > 1.0f)
                mZoomCenterY = 1.0f;
            if (mZoomCenterY < 0.0f)
                mZoomCenterY = 0.0f;
            applyZoom();
        }
        return false;    //not consume this event
    }

    public boolean onScale(ScaleGestureDetector detector) {
        mZoomFactor *= detector.getScaleFactor();

        //为宽度的16对9
        float widthRatio = ((float) getHeight()) / (getWidth() * 9 / 16);
        //为高度的16对9
        float heightRatio = ((float) getWidth()) / (getHeight() * 9 / 16);
        // The factor is held between 0.1 and the larger of the two ratios.
        mZoomFactor = Math.max(0.1f, Math.min(mZoomFactor, Math.max(widthRatio, heightRatio)));
        return applyZoom();
    }

}
