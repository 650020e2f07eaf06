/*
 * Adds two independent things to LinearLayoutManager: a width rule applied each time a child is
 * measured, and a one-off smooth scroll built from a scroller that snaps to the start.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that can smooth-scroll back to the first item. Laid out horizontally, its
 * items (the band sliders) share the list's width evenly.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        if (getOrientation() == HORIZONTAL && getItemCount() > 0) {
            // Rewrites the child's layout width before every measure. For example, 1080 px with 20
            // px of padding on each side and 10 items gives 104 px each; any remainder of the
            // division stays unused.
            child.getLayoutParams().width = (getWidth() - getPaddingLeft() - getPaddingRight()) / getItemCount();
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    public void smoothScrollToStart(RecyclerView recyclerView) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The scroller runs through this manager; the RecyclerView is used only for its context.
        scroller.setTargetPosition(0);
        startSmoothScroll(scroller);
    }
}
