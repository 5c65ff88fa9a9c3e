/*
 * Mirrors the device screen into an RGBA ImageReader through a MediaProjection virtual display and
 * hands each frame to native code with a rotation value. All state lives in static fields, so
 * there is a single capture session per process. startCapturing stores the native pointer that
 * frames go to, setScreenCapture builds the reader, the display and the listeners, and
 * setLandscape picks the rotation sent with each frame. stopProjection stops the projection, and
 * the stop callback then releases the display, detaches the frame listener and zeroes the pointer
 * on the capture handler thread. Frames that arrive before startCapturing are passed with pointer
 * 0.
 */
package ev.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;

import java.nio.ByteBuffer;

public class AndroidScreenCapture {
    static MediaProjection mediaProjection;
    static Handler handler;
    static ImageReader mImageReader;
    static VirtualDisplay mVirtualDisplay;
    static int mWidth;
    static int mHeight;
    static int mDensity;
    /**
     * Rotation in degrees sent with each frame. Only setLandscape changes it, and only to 0 or 90.
     */
    static int rotation = 0;
    /**
     * Counts frames only to throttle logging.
     */
    public static int count = 0;
    private static OrientationEventListener orientationListener;

    /**
     * Receives one frame's pixel buffer. The stride is given in pixels, not bytes, and this class
     * always passes 0 as the timestamp.
     */
    public native static void captureImage(long nativePtr, ByteBuffer buffer, int width, int height,  int stride, int orientation, int timestamp);

    /**
     * Target of captured frames. startCapturing sets it, and it is reset to 0 when the projection
     * stops.
     */
    public static long nativePtr;

    public static void startCapturing(long nativePtr) {
        Log.i("AndroidScreenCapture", "startCapturing " + nativePtr);
        AndroidScreenCapture.nativePtr = nativePtr;
    }

    public static void setLandscape(boolean isLandscape) {
        if (isLandscape) {
            // The log prints the rotation before it changes, so it shows the previous value.
            Log.i("AndroidScreenCapture", "setLandscape " + rotation);
            rotation = 90;
        } else {
            Log.i("AndroidScreenCapture", "setLandscape " + rotation );
            rotation = 0;
        }
    }

    public static void setScreenCapture(Context context, MediaProjection media, Display display, Handler captureHandler) {
        mediaProjection = media;
        handler = captureHandler;
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full display size including system decorations, so the mirror
        // matches the physical screen.
        display.getRealMetrics(metrics);
        // Starts the orientation listener only once. That listener only logs direction changes and
        // never changes the rotation sent to native code.
        setOrientation(context);

        mDensity = metrics.densityDpi;
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        Log.i("AndroidScreenCapture","setScreenCapture: " + mWidth + "x" + mHeight + ", nativePtr: " + nativePtr);

        // Up to two images may be held at once. acquireLatestImage below discards older pending
        // frames, which keeps the reader from filling up.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        // AUTO_MIRROR makes the virtual display show the default display's content. Its events are
        // delivered on the capture handler.
        mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenShot", mWidth, mHeight, mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, handler);

        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(final ImageReader reader) {
                try {
                    // A null image means no new frame is ready, and nothing is sent.
                    final Image image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }

                    int format = image.getFormat();
                    int planeNum = image.getPlanes().length;
                    // Native code gets a single RGBA plane. Any other format or plane count is
                    // logged and the frame is skipped.
                    if (format != PixelFormat.RGBA_8888 || planeNum != 1) {
                        Log.i("AndroidScreenCapture","onImageAvailable format not correct format: " + format + ", length: " + planeNum );
                        return;
                    }

                    int imagew = image.getWidth();
                    int imageh = image.getHeight();
                    int pixelStride = image.getPlanes()[0].getPixelStride();
                    int rowStride = image.getPlanes()[0].getRowStride();
                    // Converts the byte row stride to pixels. For example, an RGBA pixelStride of
                    // 4 and a rowStride of 4352 give 1088, which exceeds a 1080-pixel width when
                    // rows are padded.
                    int bytesPerRow = rowStride / pixelStride;

                    ByteBuffer buff = image.getPlanes()[0].getBuffer();

                    // Bytes left in the buffer; this value is only logged.
                    int remaining = buff.limit() - buff.position();

                    // Log the first frame and then every 300th one
                    if (count == 0 || count++ % 300 == 0) {
                        Log.i("AndroidScreenCapture","onImageAvailable count: " + count + ", resolution: " + imagew + "x" + imageh + ", pixelstride: " + pixelStride + ", rowstride: " + rowStride + ", rotation: " + rotation + ", buffer len: " + remaining);
                        // The reset restarts the cycle. The post-increment test next fires when
                        // count reaches 300, which is 300 frames later, and the log then shows
                        // 301.
                        count = 1;
                    }

                    // The image's own buffer is passed, so native code must finish reading it
                    // before image.close() below returns it to the reader.
                    captureImage(nativePtr, buff, imagew, imageh, bytesPerRow, rotation, 0);

                    image.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, handler);
        // The stop callback runs on the same handler as the frames, and it does the teardown.
        mediaProjection.registerCallback(new MediaProjectionStopCallback(), handler);
    }

    /**
     * Stopping triggers the onStop callback, which releases the display and reader. The listener
     * is disabled and cleared, so a later setScreenCapture registers a new one.
     */
    static public void stopProjection() {
        Log.i("AndroidScreenCapture", "stopProjection ");

        // When nothing was set up, or onStop has already cleared the field, this call does
        // nothing.
        if (mediaProjection != null) {
            Log.i("AndroidScreenCapture", "mediaProjection \uff01 = null  ");
            mediaProjection.stop();
            if (orientationListener != null) {
                orientationListener.disable();
            }
            orientationListener = null;
        }
    }

    /**
     * Builds and enables at most one listener; later calls keep the existing one.
     */
    private static void setOrientation(Context context) {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {

                private int oldDirection = 0;
                private int oldCameraDirection = ORIENTATION_UNKNOWN;

                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {return;}

                    int direction;
                    // Maps the device tilt to four directions. Readings in the gaps 41–49,
                    // 131–139, 221–229 and 311–319 are ignored, so small wobble near a boundary
                    // does not flip the direction. A tilt of 50–130 maps to 270 and a tilt of
                    // 230–310 maps to 90.
                    if ((orientation >=0 && orientation <= 40) || (orientation >=320 && orientation <=360)) {
                        direction = 0;
                    } else if (orientation >=50 && orientation <= 130) {
                        direction = 270;
                    } else if (orientation >=140 && orientation <= 220) {
                        direction = 180;
                    } else if (orientation >=230 && orientation <= 310) {
                        direction = 90;
                    } else {
                        return;
                    }

                    // Compares the raw reading with the previous direction bucket. With old 0, a
                    // reading of 60 (bucket 270) differs by 60 and switches. With old 270, a
                    // reading of 300 (bucket 90) differs by only 30 and is ignored.
                    if (Math.abs(oldDirection-orientation) >=50 && direction != oldDirection) {
                        onNewDirection(direction);
                        oldDirection = direction;
                    }
                }

                private void onNewDirection(int direction) {
                    // Converts the direction back: 270 becomes 90, 90 becomes 270, and 0 stays 0.
                    // The result is only logged.
                    direction = (360 - direction) % 360;

                    if (direction != oldCameraDirection) {
                        Log.i("AndroidScreenCapture", "_cameraDirection : " + direction);
                        oldCameraDirection = direction;
                    }
                }
            };

            orientationListener.enable();
        }
    }

    /**
     * Teardown is posted to the capture handler, so it runs on the same thread that delivers
     * frames.
     */
    private static class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("AndroidScreenCapture", "onStop mediaprojection");
                    if (mVirtualDisplay != null) {
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                    }
                    if (mImageReader != null) {
                        // Detaching the listener stops further frames from reaching native code
                        // after the projection ends.
                        mImageReader.setOnImageAvailableListener(null, null);
                    }
                    if (mediaProjection != null) {
                        mediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                        mediaProjection = null;
                    }

                    // Because the pointer is zeroed, a later session needs startCapturing again
                    // before its frames reach a target.
                    nativePtr = 0;
                }
            });
        }
    }
}
