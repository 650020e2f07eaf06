/*
 * Gives each item offsets from two fixed pixel sizes set in the constructor; only the last item
 * differs.
 */
package com.zenlelor.library.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal space at the left and right of each item; vertical space above each item and
 * below the last one.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public GridItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        // With horizontal 8 and vertical 12, a middle item gets (8, 12, 8, 0) and the last one (8,
        // 12, 8, 12), so items side by side sit 16 apart.
        outRect.set(horizontal, vertical, horizontal, last ? vertical : 0);
    }
}
