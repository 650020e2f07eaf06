/*
 * Holds one layout's switches for which system bar insets become padding, plus the listeners told
 * about each incoming WindowInsets.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class BarPaddingState {

    boolean allowStatusBarPadding = false;
    boolean allowNavigationBarPadding = true;
    boolean allowNavigationBarPaddingLeft = true;
    boolean allowNavigationBarPaddingRight = true;
    boolean allowNavigationBarPaddingBottom = true;

    final List<InsetsListener> insetsListeners = new ArrayList<>();

    /**
     * Zeroes disabled sides of the given Rect in place; the navigation bar switch overrides the
     * per-side ones, e.g. with it off, left, right and bottom all become 0. Top is zeroed by
     * default.
     */
    void applyPadding(Rect insets) {
        if (!allowStatusBarPadding) {
            insets.top = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft) {
            insets.left = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight) {
            insets.right = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom) {
            insets.bottom = 0;
        }
    }

    /**
     * Each listener gets its own copy of the insets; below API 20 nothing is sent.
     */
    public void dispatchInsets(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            for (InsetsListener listener : insetsListeners) {
                listener.onApplyInsets(new WindowInsets(windowInsets));
            }
        }
    }
}
