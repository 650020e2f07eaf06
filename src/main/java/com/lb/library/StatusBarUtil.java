/*
 * Makes the status bar transparent with the content drawn beneath it, and switches its icons
 * between dark and light; each method does nothing below the API it needs.
 */
package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Transparent status bar with the content laid out under it.
     *
     * @param hideStatusBar true also hides the status bar
     */
    public static void setImmersive(Activity activity, boolean hideStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would draw a scrim over the bar; clearing it and taking over the
        // bar backgrounds lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Existing visibility flags are kept; LAYOUT_STABLE keeps the insets fixed, and
        // LAYOUT_FULLSCREEN puts content behind the status bar.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hideStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * @param darkIcons true draws dark status bar icons (for a light background), API 23+
     */
    public static void setDarkMode(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit changes, so the flags set by setImmersive survive.
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
