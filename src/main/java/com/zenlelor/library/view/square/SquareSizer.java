/*
 * Sizes a square from the space a view is offered: the smaller side is scaled by a share chosen
 * from its size in dp, and both returned specs are EXACTLY that length.
 */
package com.zenlelor.library.view.square;

import android.app.Application;
import android.view.View;

import com.lb.library.ApplicationHolder;
import com.lb.library.DensityUtil;

public class SquareSizer implements SquareSizing.SizeCalculator {
    private float ratio;

    public SquareSizer(float ratio) {
        // Non-positive ratios fall back to 1, the whole smaller side.
        this.ratio = ratio <= 0 ? 1f : ratio;
    }

    @Override
    public int[] measure(int measuredWidth, int measuredHeight) {
        int min = Math.min(measuredWidth, measuredHeight);
        int widthSpec;
        float widthRatio;
        Application context = ApplicationHolder.getInstance().getApplication();
        // Example: a 400 px smaller side that converts to 200 dp takes 0.95, so both specs are 380
        // px.
        int dp = (int) DensityUtil.pxToDp(context, min);
        // Small sizes use a fixed share of the available space instead of the configured ratio
        if (dp < 240) {
            widthRatio = 0.95f;
        } else if (dp < 300) {
            widthRatio = 0.80f;
        } else {
            widthRatio = ratio;
        }
        widthSpec = (int) (min * widthRatio);
        int heightSpec = widthSpec;
        widthSpec = View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.EXACTLY);
        return new int[]{widthSpec, heightSpec};
    }
}
