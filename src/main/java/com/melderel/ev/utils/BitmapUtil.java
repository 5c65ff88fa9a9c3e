/*
 * Makes a blurred background from an activity's window. It draws the decor view into a bitmap
 * scaled down by SCALE, then runs two box-blur passes, first across and then down, over that
 * bitmap's pixel array.
 */
package com.melderel.ev.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.apache.log4j.Logger;

public class BitmapUtil {

    private static Logger log = Logger.getLogger(BitmapUtil.class);

    /**
     * The divisor for each side. For example, a 1080x1920 window gives a 135x240 bitmap.
     */
    private static final int SCALE = 8;
    /**
     * Each output pixel averages up to 2 * 4 + 1 = 9 pixels along the pass.
     */
    private static final int RADIUS = 4;

    /**
     * A blurred copy of what the activity shows, for use as a background. It is drawn at 1/8 of
     * the screen size (blurred further when stretched back). Null when there is no activity or its
     * window has not been laid out yet.
     */
    public static Bitmap blurActivityView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            log.warn("blurActivityView: view not laid out");
            return null;
        }
        // Math.max keeps each side at least 1 when the window is narrower than SCALE pixels.
        int smallWidth = Math.max(1, width / SCALE);
        int smallHeight = Math.max(1, height / SCALE);
        try {
            Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            // Maps the full-size view onto the small bitmap: 135 / 1080 = 0.125 on each axis.
            canvas.scale(smallWidth / (float) width, smallHeight / (float) height);
            decor.draw(canvas);
            boxBlur(small, RADIUS);
            return small;
        } catch (OutOfMemoryError e) {
            log.error("blurActivityView: out of memory", e);
            return null;
        }
    }

    /**
     * Two passes of a box blur, across then down, on the bitmap's own pixels.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two buffers of w * h ints each, 32400 for a 135x240 bitmap. The passes read from one and
        // write into the other.
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal pass goes from pixels into out, and the vertical pass goes from out back
        // into pixels, so the final result is in pixels when it is written back.
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                // The window is cut off at the ends of the line. At i = 0 with radius 4 it covers
                // 0..4 (count 5), while an inner pixel's window has count 9; dividing by count
                // keeps the edges from darkening.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Each channel is taken out of the packed ARGB int as 0..255, so a sum is at
                    // most 9 * 255 and cannot overflow.
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division rounds each channel average down before the channels are packed
                // back together.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
