/*
 * Builds ColorStateLists and StateListDrawables from colours or drawable ids, using shared
 * state-set constants. Both types pick the first entry whose states match the view. For that
 * reason every builder lists the most specific state first and STATE_DEFAULT last.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SelectorUtils {
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute means the state must be absent, so this set matches views that are not
     * enabled.
     */
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    /** Matches every state, so it goes last. */
    public static final int[] STATE_DEFAULT = new int[]{};

    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selected, normal});
    }

    public static ColorStateList createDisabledColorList(int normal, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabled, normal});
    }

    public static ColorStateList createCheckedColorList(int normal, int checked, int disabled) {
        // Disabled comes first, so a disabled view shows the disabled colour even when it is
        // checked.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT}, new int[]{disabled, checked, normal});
    }

    public static ColorStateList createPressedColorList(int normal, int pressed, int disabled) {
        // Disabled comes before pressed, so a disabled view keeps its disabled colour while it is
        // touched.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_DEFAULT}, new int[]{disabled, pressed, normal});
    }

    /**
     * @param drawableIds [0] the normal drawable, [1] the selected one
     */
    public static Drawable createDrawableSelector(Context context, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        // Selected is added before the default because the first matching state wins; drawableIds
        // needs at least two entries.
        drawable.addState(STATE_SELECTED, AppCompatResources.getDrawable(context, drawableIds[1]));
        drawable.addState(STATE_DEFAULT, AppCompatResources.getDrawable(context, drawableIds[0]));
        return drawable;
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed is added before the default so that a touch shows the pressed drawable.
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }
}
