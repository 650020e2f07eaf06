/*
 * Draws a circular track, a progress arc and a rotated indicator image, and turns touch drags
 * around the centre into an integer progress from 0 to max. A drag works by angle differences:
 * each move adds the angle turned, scaled to the 270-degree sweep, to a fractional value. Only
 * changes of a whole step redraw the view and notify the listener. The current theme supplies the
 * indicator and colours at construction, and again through setStyleType. While the view is
 * disabled, a press can ask for enable tips instead.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import app.ui.core.notify.event.EnableTipsListener;
import core.ui.common.util.CustomToast;
import music.equalizer.volume.sound.booster.R;

/**
 * Knob turned by dragging around its centre. 0 sits at the lower left and the maximum at the
 * lower right, 270 degrees clockwise. Only user drags reach the listener.
 */
public class RotateView extends View {

    /**
     * In drawArc's clockwise measure from three o'clock, 135 degrees is the lower left; adding the
     * 270-degree sweep ends at 45 degrees, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Read from the rv_max attribute, with a default of 100; at 0 the arc stays empty and the
     * indicator stays at the start.
     */
    private int max;
    private int progress;
    private float dragValue; // progress while dragging, kept fractional so small turns add up
    /**
     * Touch angle of the previous event, as returned by touchAngle, against which each move's turn
     * is measured.
     */
    private float lastAngle;
    private boolean dragging;

    private Drawable indicator;
    private int progressColor;
    private int disabledColor;

    private OnRotateChangedListener listener;
    private CustomToast customToast;
    private boolean isShowEnableTips;
    private EnableTipsListener enableTipsListener;

    public RotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
        max = array.getInt(R.styleable.RotateView_rv_max, 100);
        array.recycle();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x1affffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Applying the theme here means indicator is set before the first draw or touch.
        setStyleType(ThemeViewApplier.getInstance().getCurrentTheme());
    }

    /**
     * The theme must return a drawable, since setState is called on it at once. The new drawable
     * takes the view's current state, so its pressed or enabled look matches without waiting for a
     * state change.
     */
    public void setStyleType(BaseColorTheme theme) {
        indicator = theme.getRotateIndicatorDrawable(getContext());
        indicator.setState(getDrawableState());
        progressColor = theme.getThemeColor();
        disabledColor = theme.getDisabledColor();
        invalidate();
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public void setCustomToast(CustomToast customToast) {
        this.customToast = customToast;
    }

    public void setIsShowEnableTips(boolean isShowEnableTips) {
        this.isShowEnableTips = isShowEnableTips;
    }

    public void setShowEnableTips(EnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    /**
     * Programmatic: clamps and redraws, but does not call the listener.
     */
    public void setProgress(int progress) {
        // Clamped to 0..max, so with max 100 a call with 150 stores 100 and a call with -5 stores
        // 0; an equal value skips the redraw.
        progress = Math.max(0, Math.min(max, progress));
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables change their look with state, so others are left alone.
        if (indicator != null && indicator.isStateful()) {
            indicator.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // A zero or negative content size, as before layout, draws nothing.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        // The stroke is 5% of the smaller side, and the radius is pulled in by half a stroke so
        // the stroke fits: size 200 gives stroke 10, radius 95 and an outer edge at 100.
        float stroke = size * 0.05f;
        float arcRadius = (size - stroke) / 2;
        arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(isEnabled() ? progressColor : disabledColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // With max 100 and progress 50, fraction 0.5 sweeps 135 degrees and rotates the indicator
        // by 0, so it points straight up.
        float fraction = max > 0 ? (float) progress / max : 0;
        if (fraction > 0) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, progressPaint);
        }
        if (indicator != null) {
            // The indicator image points up; it turns from -135 to +135 degrees.
            int half = (int) (size / 2 - stroke * 2);
            // The indicator's half side is half the size less two strokes, 80 for size 200, which
            // keeps it inside the arc's inner edge at 90.
            indicator.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            // Save and restore keep the rotation from affecting anything drawn later.
            canvas.save();
            canvas.rotate(SWEEP_ANGLE * fraction - SWEEP_ANGLE / 2, cx, cy);
            indicator.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Angle of the touch from the content centre, in degrees from -180 to 180; 0 points right, and
     * the angle grows clockwise because screen y grows downward, the same sense as drawArc.
     */
    private float touchAngle(MotionEvent event) {
        float dx = event.getX() - (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f);
        float dy = event.getY() - (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob ignores touches; with tips switched on and a listener set, the press is
        // consumed and reported instead.
        if (!isEnabled()) {
            if (isShowEnableTips && enableTipsListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                enableTipsListener.onEnableTipsRequested();
                return true;
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the pager and lists around the knob from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // A press does not jump to the touched point: the value starts from the current
                // progress and moves only by later turns.
                dragValue = progress;
                lastAngle = touchAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float angle = touchAngle(event);
                    float delta = angle - lastAngle;
                    // atan2 wraps at 180 degrees; take the short way round.
                    if (delta > 180) {
                        // For example, lastAngle 170 and angle -170 give a delta of -340, which is
                        // corrected to +20.
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    lastAngle = angle;
                    // Each degree is max/270 steps, so with max 100 a 27-degree turn adds 10.
                    // Because the fractional value is clamped, turning back from a stop responds
                    // at once instead of first unwinding the overshoot.
                    dragValue = Math.max(0, Math.min(max, dragValue + delta / SWEEP_ANGLE * max));
                    int value = Math.round(dragValue);
                    // Rounding means the listener and the toast fire only on whole-step changes,
                    // not on every move.
                    if (value != progress) {
                        progress = value;
                        invalidate();
                        if (listener != null) {
                            listener.onRotateChanged(this, progress);
                        }
                        if (customToast != null) {
                            // Integer percent of max: progress 37 of 200 shows 18%.
                            customToast.show((max > 0 ? progress * 100 / max : 0) + "%");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the lock lets the surrounding pager and lists intercept touches again.
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // An enabled knob consumes every event, so the whole gesture stays here.
        return true;
    }
}
