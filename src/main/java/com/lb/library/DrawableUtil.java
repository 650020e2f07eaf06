/*
 * Builds rounded and plain state-list backgrounds and a two-layer progress drawable from colours,
 * and leaves the press states to SelectorUtils.
 */
package com.lb.library;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

public class DrawableUtil {

    /**
     * Each call returns a new GradientDrawable, so the normal and pressed layers never share one
     * drawable instance.
     */
    public static GradientDrawable createRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static StateListDrawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        return SelectorUtils.createStateDrawable(createRoundDrawable(radius, normalColor), createRoundDrawable(radius, pressedColor));
    }

    /**
     * Plain colours without corners.
     */
    public static StateListDrawable createSelectorDrawable(int normalColor, int pressedColor) {
        return SelectorUtils.createStateDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * A rounded track with a horizontally clipped rounded progress layer, for ProgressBar.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // ClipDrawable shows a share of its child set by its level, from 0 to 10000, growing from
        // the start edge; ProgressBar sets that level from its progress.
        Drawable progress = new ClipDrawable(createRoundDrawable(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{createRoundDrawable(radius, backgroundColor), progress});
        // ProgressBar finds its layers by these ids, so the track must keep
        // android.R.id.background and the fill must keep android.R.id.progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
