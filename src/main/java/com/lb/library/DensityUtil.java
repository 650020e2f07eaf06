/*
 * Converts between dp and pixels using the display density, and finds the baseline that centres
 * text vertically.
 */
package com.lb.library;

import android.content.Context;
import android.graphics.Paint;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 so the result rounds instead of truncating: 3 dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so (ascent + descent) / 2 is the offset from the baseline to the
        // text's middle; subtracting it places the baseline below centerY.
        return centerY - (fm.ascent + fm.descent) / 2;
    }
}
