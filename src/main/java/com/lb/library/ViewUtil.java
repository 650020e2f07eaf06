/*
 * Null-tolerant helpers for view visibility and background, a recursive enable switch, and a
 * callback that runs once on layout.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class ViewUtil {

    /**
     * Accepts null, for findViewById results.
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static boolean isGone(View view) {
        // A null view counts as gone.
        return view == null || view.getVisibility() == View.GONE;
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            ViewCompat.setBackground(view, drawable);
        }
    }

    /**
     * Sets the view and all its descendants.
     */
    public static void setEnabled(View view, boolean enabled) {
        setEnabled(view, enabled, null);
    }

    /**
     * Sets the view and its descendants, skipping the views the filter matches.
     */
    public static void setEnabled(View view, boolean enabled, ViewFilter filter) {
        // A skipped view is left unchanged together with its whole subtree, because the recursion
        // stops there.
        if (view == null || (filter != null && filter.skip(view))) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks every child depth-first, so groups nested at any level are reached.
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled, filter);
            }
        }
    }

    /**
     * Runs the action once, at the next layout pass of the view.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the action runs, so the action fires only once
                // even if it triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    /**
     * Returns true for each view that setEnabled should leave alone, together with its children.
     */
    public interface ViewFilter {
        boolean skip(View view);
    }
}
