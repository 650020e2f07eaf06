/*
 * Reads the screen's orientation, size class, pixel and dp dimensions and physical diagonal from
 * the resources' configuration and display metrics.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE are the values at or
        // above SCREENLAYOUT_SIZE_LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context, float ratio) {
        // Truncates toward zero: a width of 1081 px at ratio 0.5 gives 540, not 541.
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The screen diagonal in inches, from the physical pixel densities.
     */
    public static float getScreenInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are the physical dots per inch on each axis, so each quotient is one side
        // in inches; the Pythagorean formula then gives the diagonal, so sides of 3 and 4 inches
        // give 5.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(x * x + y * y);
    }
}
