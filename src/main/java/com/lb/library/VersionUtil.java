/*
 * Compares the running API level with a given level, counting an equal level as met.
 */
package com.lb.library;

import android.os.Build;

public class VersionUtil {

    public static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
