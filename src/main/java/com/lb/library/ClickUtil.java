/*
 * A shared click debounce for the whole app, kept in a single static timestamp.
 */
package com.lb.library;

import android.os.SystemClock;

public class ClickUtil {
    private static final long INTERVAL = 500;
    /**
     * Starts one interval back, so the first click is accepted even when elapsedRealtime is still
     * below 500.
     */
    private static long lastClickTime = -INTERVAL;

    /**
     * Global debounce: true when at least 500 ms passed since the last accepted click.
     */
    public static boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
