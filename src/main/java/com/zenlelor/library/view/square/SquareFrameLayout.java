package com.zenlelor.library.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps its children in a square box whose size comes from the current sizer; with no sizer it
 * measures like a plain FrameLayout.
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareSizing.SizeCalculator sizer;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizer = SquareSizing.createSizeCalculator(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizer != null) {
            // Takes the full offered size first so the sizer sees the available space (an
            // unspecified side takes the other side's size), then hands FrameLayout the sizer's
            // exact specs.
            int defaultWidth = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), widthMeasureSpec);
            int defaultHeight = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), heightMeasureSpec);
            setMeasuredDimension(defaultWidth, defaultHeight);
            int[] dimens = sizer.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(dimens[0], dimens[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Null restores plain measuring; the change shows on the next measure pass.
     */
    public void setSquare(SquareSizing.SizeCalculator sizer) {
        this.sizer = sizer;
    }
}
