/*
 * Supplies unique request codes and flags for PendingIntents.
 */
package com.lb.library;

import android.app.PendingIntent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class PendingIntentUtil {
    /**
     * Atomic, so codes stay unique across threads; the first call returns 1.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(0);

    /**
     * A new request code on every call, so PendingIntents do not replace each other.
     */
    public static int nextRequestCode() {
        return REQUEST_CODE.incrementAndGet();
    }

    public static int getFlags() {
        return getFlags(PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Adds FLAG_IMMUTABLE on API 23+.
     */
    public static int getFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23, and API 31 requires a mutability flag on every
        // PendingIntent; for example, getFlags() yields FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on
        // API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
