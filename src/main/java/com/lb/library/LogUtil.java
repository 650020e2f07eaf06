/*
 * Logs a throwable at error level, with its message as the text.
 */
package com.lb.library;

import android.util.Log;

public class LogUtil {

    public static void logError(String tag, Throwable t) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
