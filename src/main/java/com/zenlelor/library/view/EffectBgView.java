/*
 * LinearLayout that takes its height from the height spec, forces its width to 4.3333335 times
 * that height, and passes both to its children as exact sizes.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EffectBgView extends LinearLayout {

    public EffectBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        height = getMeasuredHeight();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // A height of 90 gives 4.3333335 * 90, just over 390, which truncates to 390.
        width = (int) (4.3333335F * height);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
