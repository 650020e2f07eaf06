/*
 * Puts a click listener on each child present when inflation finishes and captures that child's
 * index, so the order of children in the layout is the position reported. Selection exists only as
 * the children's selected flags; the group keeps no index of its own.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of choices of which at most one child is selected. A click asks onBeforeSingleSelect
 * first (true holds it back), then selects and reports; setSelectIndex reports nothing.
 */
public class EqualizerSingleGroup extends LinearLayout {

    public interface OnSingleSelectListener {

        boolean onBeforeSingleSelect(EqualizerSingleGroup group, View view, int position);

        void onSingleSelect(EqualizerSingleGroup group, View view, int position);
    }

    private OnSingleSelectListener listener;

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children added after inflation get no listener and cannot be selected by a click.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onBeforeSingleSelect(EqualizerSingleGroup.this, v, position)) {
                        return;
                    }
                    // Runs even when the child is already selected, so clicking the chosen child
                    // again still reaches onSingleSelect.
                    setSelectIndex(position);
                    if (listener != null) {
                        listener.onSingleSelect(EqualizerSingleGroup.this, v, position);
                    }
                }
            });
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects child index only (-1 selects none), without calling the listener.
     */
    public void setSelectIndex(int index) {
        // Any index outside 0..count-1 clears every child, just as -1 does.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
