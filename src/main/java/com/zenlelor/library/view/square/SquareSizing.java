/*
 * Builds an optional SizeCalculator from the square_ratio attribute declared under the
 * SquareFrameLayout styleable; views get null when no ratio is given.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import music.equalizer.volume.sound.booster.R;

public final class SquareSizing {

    /**
     * Turns the size offered to the layout into {widthSpec, heightSpec}.
     */
    public interface SizeCalculator {
        int[] measure(int measuredWidth, int measuredHeight);
    }

    private SquareSizing() {
    }

    /**
     * A sizer for the square_ratio attribute, or null when it is not set.
     */
    public static SizeCalculator createSizeCalculator(Context context, AttributeSet attrs) {
        // Views built in code without attributes have nothing to read.
        if (attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
        try {
            // The 1f default never applies, because an absent value has already returned null;
            // finally recycles the array on both returns.
            if (!array.hasValue(R.styleable.SquareFrameLayout_square_ratio)) {
                return null;
            }
            return new SquareSizer(array.getFloat(R.styleable.SquareFrameLayout_square_ratio, 1f));
        } finally {
            array.recycle();
        }
    }
}
