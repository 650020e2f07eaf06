package com.lb.library;

import android.os.SystemClock;

public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    /**
     * Global debounce: true when at least 500 ms passed since the last accepted click.
     */
    public static boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last click (a restarted clock) also accepts the click.
        if (now - lastClickTime >= INTERVAL || now < lastClickTime) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
