/*
 * Shows short or custom-length toasts from a string resource or from text.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, CharSequence text, int duration) {
        // The application context is used so the toast does not keep a reference to an activity
        // that may be finishing.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
