/*
 * One static call that measures start-up cost; release builds do nothing.
 */
package com.lb.library.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.lb.library.DebugConfig;

/**
 * Marks the end of the application's own start-up work.
 */
public class StartupHelper {

    /**
     * In debug builds logs how long the process took from its start to this point.
     */
    public static void init() {
        // Process.getStartElapsedRealtime exists only from API 24, hence the version check.
        if (DebugConfig.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both values use the elapsedRealtime clock, so 5400 minus 4200, for example, logs
            // 1200 ms.
            long elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            Log.d("StartupHelper", "application start-up took " + elapsed + " ms");
        }
    }
}
