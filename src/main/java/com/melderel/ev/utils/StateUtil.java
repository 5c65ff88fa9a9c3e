package com.melderel.ev.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar styling for screens that draw their own background behind the status bar.
 */
public class StateUtil {

    /**
     * @param transparent true to lay the content out under a transparent status bar
     * @param darkIcons   true for dark status-bar icons (for light backgrounds; Android 6 and up)
     */
    public static void setStatusBar(Activity activity, boolean transparent, boolean darkIcons) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags, so visibility flags not handled here survive.
        int flags = decor.getSystemUiVisibility();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparent) {
            // Together these lay the content out under the status bar. The app must then leave
            // room for the bar itself.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Clears what an earlier transparent call set on the same window.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Before Android 6, darkIcons is ignored and the icons stay as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }
}
