/*
 * Draws the padded content area in the stroke colour, clipped to a rounded outline around the full
 * view. Corner radii come from msv_radius or from the four per-corner attributes. Both colours
 * start from the current theme and can be replaced through setColors. onSizeChanged rebuilds the
 * outline and content area, and onDraw only uses them.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

import music.equalizer.volume.sound.booster.R;
import com.zenlelor.library.model.color.ThemeViewApplier;

import java.util.Arrays;

public class MaskSeekView extends View {

    private final RectF contentRect;
    private final Path clipPath;

    private float radius;
    private float minRadius;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * The order is top-left, top-right, bottom-right, bottom-left, going clockwise as
     * Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[8]; // 8个数对应 4 个角的 x 和 y 半径

    public MaskSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskSeekView);
            if (array.hasValue(R.styleable.MaskSeekView_msv_radius)) {
                // A single msv_radius takes priority over the per-corner values.
                Arrays.fill(cornerRadii, array.getDimension(R.styleable.MaskSeekView_msv_radius, 0));
            } else {
                // A missing corner attribute defaults to 0, which gives a square corner.
                float topLeft = array.getDimension(R.styleable.MaskSeekView_msv_radiusTopLeft, 0);
                float topRight = array.getDimension(R.styleable.MaskSeekView_msv_radiusTopRight, 0);
                float bottomLeft = array.getDimension(R.styleable.MaskSeekView_msv_radiusBottomLeft, 0);
                float bottomRight = array.getDimension(R.styleable.MaskSeekView_msv_radiusBottomRight, 0);

                cornerRadii[0] = cornerRadii[1] = topLeft;       // 左上
                cornerRadii[2] = cornerRadii[3] = topRight;    // 右上
                cornerRadii[4] = cornerRadii[5] = bottomRight;   // 右下
                cornerRadii[6] = cornerRadii[7] = bottomLeft;   // 左下
            }
            array.recycle();
        }
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colours are read from the theme only once, here, so later theme changes show only
        // through setColors.
        fillPaint.setColor(ThemeViewApplier.getInstance().getCurrentTheme().getLightBackgroundColor());
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ThemeViewApplier.getInstance().getCurrentTheme().getDividerColor());
        strokePaint.setStyle(Paint.Style.FILL);
        minRadius = DensityUtil.dp2px(context, 4);
        clipPath = new Path();
        contentRect = new RectF();
        // Below Lollipop the view uses a software layer so that clipPath in onDraw takes effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setColors(int fillColor, int strokeColor) {
        if (fillPaint != null && strokePaint != null) {
            fillPaint.setColor(fillColor);
            strokePaint.setColor(strokeColor);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the clip so it does not carry into later drawing on the same
        // canvas.
        canvas.save();
        // Everything drawn here is cut to the rounded outline. contentRect is the area inside the
        // padding.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.drawRect(contentRect, strokePaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size keeps the old path. Before the first real size the path is empty, so the
        // clip hides everything.
        if (w == 0 || h == 0) {
            return;
        }
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        clipPath.reset();
        // The outline covers the whole view including padding, while contentRect excludes the
        // padding. For example, w 100, h 40 and padding 5 give a content area from (5, 5) to (95,
        // 35).
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);
        contentRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        radius = minRadius;
    }


}
