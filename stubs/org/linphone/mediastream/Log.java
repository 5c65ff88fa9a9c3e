/*
 * Stand-in for the media-stream library's Log (not served by any registry): joins its arguments
 * and hands them on to android.util.Log.
 */
package org.linphone.mediastream;

public final class Log {
    private static final String TAG = "mediastream";

    private Log() {
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }
}
