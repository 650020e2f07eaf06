/*
 * Draws an animated glowing border: a sweep gradient fills the band between the view's bounds and
 * an inset rounded rectangle, and the gradient is turned about the centre on a 30 ms timer. Edge
 * width, corner radii, colours and speed start from Preferences through EdgeLightingManager and
 * can be changed later with the setters. The width and radius setters rebuild only the path they
 * affect and then redraw. The paths match the view only after onSizeChanged has run. The spinner
 * runs while both the view and its window report VISIBLE, or after a positive speed is passed to
 * setAnimationSpeed.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import lib.base.app.model.edge.EdgeLightingManager;
import lib.base.app.util.Preferences;
import lib.base.app.util.SpeedUtils;

public class EdgeLightingView extends View {

    public EdgeLightingView(Context context) {
        this(context, null);
    }

    public EdgeLightingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeLightingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // onDraw clips with Region.Op.DIFFERENCE paths, so below API 21 the view draws into a
        // software layer and the clip is applied there rather than on the hardware pipeline.
        if (Build.VERSION.SDK_INT < 21) {
            setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
        }

        mEdgeWidth = EdgeLightingManager.getInstance().getEdgeWidth(Preferences.getInstance().getEdgeWidth());
        mInTopRadii = EdgeLightingManager.getInstance().getInTopRadii(Preferences.getInstance().getInTopRadii());
        mInDownRadii = EdgeLightingManager.getInstance().getInDownRadii(Preferences.getInstance().getInDownRadii());
        mOutTopRadii = EdgeLightingManager.getInstance().getOutTopRadii(Preferences.getInstance().getOutTopRadii());
        mOutDownRadii = EdgeLightingManager.getInstance().getOutDownRadii(Preferences.getInstance().getOutDownRadii());

        // The integer expression truncates before toPeriod is called. The resulting per-tick angle
        // is scaled by 40 in the spinner.
        mAngleStep = 360f / SpeedUtils.toPeriod(15 * Preferences.getInstance().getAnimationSpeed() / 100);

        // The colours may be null, in which case getSweepGradient yields no shader.
        mGradientColors = EdgeLightingManager.getInstance().getGradientColors();
    }

    /**
     * 是否遮罩了光，使光只在屏幕外围显示
     */
    private boolean mIsDrawMask = true;
    /**
     * Current canvas rotation in degrees used by onDraw. It is changed only through setDegrees.
     */
    private float mDegrees;
    /**
     * Each tick advances the angle by 40 steps and reposts itself after 30 ms. For example, a step
     * of 0.1 turns the ring 4 degrees per tick.
     */
    private Runnable mSpinner = new Runnable() {
        @Override
        public void run() {
            mSpinAngle += mAngleStep * 40;
            // Wraps the angle back below 360 by one subtraction so it does not grow without bound.
            if (mSpinAngle >= 360) {
                mSpinAngle -= 360;
            }
            setDegrees(mSpinAngle);
            postDelayed(this, 30);
        }
    };

    private float mSpinAngle;
    /**
     * Both flags start false, so nothing spins until the visibility callbacks report VISIBLE.
     */
    private boolean mWindowVisible;
    private boolean mVisible;
    private float mAngleStep;

    private int mWidth;
    private int mHeight;
    /**
     * Set to h plus half of w, which is always longer than the centre-to-corner distance. For a
     * 1080x1920 view it is 2460 against about 1101, so a circle drawn at the centre covers the
     * whole view.
     */
    private float mCircleRadius;

    /**
     * Eight values as x/y pairs for top-left, top-right, bottom-right and bottom-left. Indices 0
     * to 3 take the top radius and indices 4 to 7 take the down radius.
     */
    private float[] mInnerRadii;
    private final Path mInnerPath = new Path();
    private final RectF mInnerRect = new RectF();
    private int mEdgeWidth;
    private int mInTopRadii;
    private int mInDownRadii;

    private float[] mOuterRadii;
    private final Path mOuterPath = new Path();
    private final RectF mOuterRect = new RectF();
    private int mOutTopRadii;
    private int mOutDownRadii;

    private SweepGradient mSweepGradient;
    private int[] mGradientColors;

    private Paint mPaint = new Paint();

    /**
     * Reuses the array after the first call, so later calls only rewrite the values.
     */
    private void updateInnerRadii() {
        if (mInnerRadii == null) {
            mInnerRadii = new float[8];
        }

        for (int i = 0; i < mInnerRadii.length; i++) {
            if (i > 3) {
                mInnerRadii[i] = mInDownRadii;
            } else {
                mInnerRadii[i] = mInTopRadii;
            }
        }
    }

    private void updateOuterRadii() {
        if (mOuterRadii == null) {
            mOuterRadii = new float[8];
        }

        for (int i = 0; i < mOuterRadii.length; i++) {
            if (i > 3) {
                mOuterRadii[i] = mOutDownRadii;
            } else {
                mOuterRadii[i] = mOutTopRadii;
            }
        }
    }

    /**
     * Insets the view bounds by the edge width on every side. The band outside this path is where
     * the light shows.
     */
    private void updateInnerPath() {
        mInnerRect.set(mEdgeWidth, mEdgeWidth, mWidth - mEdgeWidth, mHeight - mEdgeWidth);

        updateInnerRadii();

        mInnerPath.reset();
        mInnerPath.addRoundRect(mInnerRect, mInnerRadii, Path.Direction.CW);
    }

    private void updateOuterPath() {
        mOuterRect.set(0, 0, mWidth, mHeight);

        updateOuterRadii();

        mOuterPath.reset();
        mOuterPath.addRoundRect(mOuterRect, mOuterRadii, Path.Direction.CW);
    }

    /**
     * The shader is cached and centred on the view. It is dropped whenever the size or colours
     * change. With null colours the circle is filled with whatever colour the paint last had.
     */
    private SweepGradient getSweepGradient() {
        if (mGradientColors == null) {
            return null;
        }
        if (mSweepGradient == null) {
            mSweepGradient = new SweepGradient(mWidth / 2f, mHeight / 2f, mGradientColors, null);
        }
        return mSweepGradient;
    }

    /**
     * 用黑色填充外圆角矩形以外的区域
     */
    private void drawMask(Canvas canvas) {
        // Clears the gradient shader so the black fill is solid.
        mPaint.setShader(null);
        mPaint.setColor(Color.BLACK);
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mCircleRadius, mPaint);
    }

    private void drawGradient(Canvas canvas) {
        mPaint.setShader(getSweepGradient());
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mCircleRadius, mPaint);
    }

    private void updateAnimation() {
        if (mWindowVisible && mVisible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void startAnimation() {
        // Removing first keeps only one spinner chain queued; a second chain would double the
        // turning rate.
        removeCallbacks(mSpinner);
        post(mSpinner);
    }

    public void stopAnimation() {
        removeCallbacks(mSpinner);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Save and restore keep the clip and rotation from affecting the mask pass below.
        canvas.save();
        canvas.clipPath(mInnerPath, Region.Op.DIFFERENCE);
        // The clip is set before rotating, so the inner cutout stays fixed while only the gradient
        // turns.
        canvas.rotate(mDegrees, mWidth / 2f, mHeight / 2f);
        drawGradient(canvas);
        canvas.restore();

        // The mask is drawn last so its black fill covers any gradient outside the outer rounded
        // corners.
        if (mIsDrawMask) {
            canvas.save();
            canvas.clipPath(mOuterPath, Region.Op.DIFFERENCE);
            drawMask(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mCircleRadius = h + w / 2f;
        // The sweep gradient is centred on the old size; it is rebuilt on the next draw.
        mSweepGradient = null;

        updateInnerPath();
        updateOuterPath();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Uses the visibility value passed into the callback.
        mVisible = visibility == View.VISIBLE;
        updateAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mWindowVisible = visibility == View.VISIBLE;
        updateAnimation();
    }

    /**
     * 设置动画速度
     */
    public void setAnimationSpeed(int speed) {
        // A positive speed recomputes the step and restarts the spinner regardless of visibility.
        // Zero or a negative speed zeroes the step and stops it.
        if (speed > 0) {
            mAngleStep = 360f / SpeedUtils.toPeriod(speed);
            startAnimation();
        } else {
            mAngleStep = 0f;
            stopAnimation();
        }
    }

    @Keep
    public void setDegrees(float degrees) {
        // Equal angles skip invalidate, so a zero step causes no redraws.
        if (mDegrees != degrees) {
            mDegrees = degrees;
            invalidate();
        }
    }

    /**
     * Only the inner path depends on the edge width, so the outer path is left as it is.
     */
    public void setEdgeWidth(int edgeWidth) {
        if (mEdgeWidth != edgeWidth) {
            mEdgeWidth = edgeWidth;
            updateInnerPath();
            invalidate();
        }
    }

    /**
     * The cached shader is cleared so the next draw builds one from the new colours.
     */
    public void setGradientColor(int[] gradientColors) {
        mGradientColors = gradientColors;
        mSweepGradient = null;
        invalidate();
    }

    public void setInDownRadii(int inDownRadii) {
        if (mInDownRadii != inDownRadii) {
            mInDownRadii = inDownRadii;
            updateInnerPath();
            invalidate();
        }
    }

    public void setInTopRadii(int inTopRadii) {
        if (mInTopRadii != inTopRadii) {
            mInTopRadii = inTopRadii;
            updateInnerPath();
            invalidate();
        }
    }

    /**
     * Changes the flag without invalidating, so the change shows on the next draw.
     */
    public void setIsDrawMask(boolean isDrawMask) {
        mIsDrawMask = isDrawMask;
    }

    /**
     * Outer radii only affect the mask path, which is drawn only while mIsDrawMask is set.
     */
    public void setOutDownRadii(int outDownRadii) {
        if (mOutDownRadii != outDownRadii) {
            mOutDownRadii = outDownRadii;
            updateOuterPath();
            invalidate();
        }
    }

    public void setOutTopRadii(int outTopRadii) {
        if (mOutTopRadii != outTopRadii) {
            mOutTopRadii = outTopRadii;
            updateOuterPath();
            invalidate();
        }
    }
}
