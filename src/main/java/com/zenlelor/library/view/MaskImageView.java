/*
 * Image view that draws its image and then fills the whole canvas with maskColor, so a translucent
 * colour tints the image. The default of 0 adds nothing.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import music.equalizer.volume.sound.booster.R;

public class MaskImageView extends AppCompatImageView {

    private int maskColor;

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        maskColor = attributes.getColor(R.styleable.MaskImageView_mask_color, 0);
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        // postInvalidate makes this callable from threads other than the UI thread.
        postInvalidate();
    }

}
