/*
 * Gives every RecyclerView item the same inset on all four sides, so the insets of two
 * neighbouring items add up to one full gap.
 */
package com.zenlelor.library.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Half the space on every side of each item; with a list padding of space/2 the gaps between
 * items and at the edges are all one space.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer division drops an odd remainder: space 9 gives half 4, so the gaps come out as 8
        // pixels.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
