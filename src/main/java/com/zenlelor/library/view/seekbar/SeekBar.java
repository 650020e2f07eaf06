/*
 * Draws a vertical seek bar: a rounded track whose fill rises from the bottom, tick marks on both
 * sides, a themed thumb drawable, and, while dragging, a signed value label that maps progress
 * onto the range -15..15. onSizeChanged derives every size from the view bounds and the current
 * theme. The draw methods then share the rectangles they compute, so drawBar must run before
 * drawProgress, drawTicks and drawThumb, and drawThumb before drawLabel. A drag that starts on the
 * thumb turns vertical movement into progress steps through updateProgress, which clamps the
 * value, redraws and notifies the listener; setProgressAnimation instead animates the public
 * progress setter.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.lb.library.DensityUtil;
import com.lb.library.SelectorUtils;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import app.main.core.util.Settings;
import app.ui.core.notify.event.EnableTipsListener;

/**
 * 垂直自定义SeekBar控件
 */
public class SeekBar extends View {

    private float barWidth; // 进度条宽度
    private float thumbWidth; // 滑块宽度 = baseSize * thumbRatio
    /**
     * Scaled from the drawable's intrinsic aspect ratio; it starts at 0 and is left unchanged when
     * there is no thumb drawable.
     */
    private float thumbHeight; // 滑块高度
    /**
     * Content height minus thumb height, so half a thumb fits above and below the bar; this is the
     * pixel span that maps onto maxProgress.
     */
    private float trackLength; // 进度条长度
    private float trackWidth; // 轨道宽度

    private float baseSize; // 标准宽度
    private float thumbRatio; // 滑块尺寸的宽度比例

    private int barColor; // 进度条颜色
    private int progressColor; // 进度颜色
    private int textColor; // 字体颜色

    private Paint barPaint; // 进度条画笔
    private Paint textPaint; // 文字画笔

    private RectF barRect; // 进度条矩形
    private RectF progressRect; // 进度矩形
    /**
     * Set in drawThumb and read by drawLabel and isTouchOnThumb, so hit testing uses the position
     * from the last draw.
     */
    private Rect thumbRect; // 滑块矩形

    private Context context;

    private Drawable thumbDrawable;

    /**
     * With the -15..15 range, one displayed unit spans about 33 progress steps.
     */
    public int maxProgress = 1000; // 最大进度
    /**
     * The setters here clamp it to 0..maxProgress.
     */
    public int progress = 0; // 使用progress/maxProgress来计算滑动比例
    private int minValue;
    private int maxValue;

    private int markIndex; // 标记的点

    /**
     * True only from an ACTION_DOWN that lands on the thumb until the next up or cancel; drawLabel
     * shows the value only while it is set.
     */
    public boolean dragging;

    private OnSeekBarChangeListener listener;

    private float contentHeight;

    /**
     * Last touch position that produced a progress step; drag deltas are measured from it.
     */
    private PointF touchPoint;

    /**
     * Kept so that a new animated or direct set can cancel a running animation.
     */
    private ObjectAnimator progressAnimator;

    private boolean isShowEnableTips;
    private EnableTipsListener enableTipsListener;


    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 滑动时改变滑块的数值
     */
    private boolean dragBy(float dx, float dy) {
        // Upward motion (negative dy) raises progress, scaled from track pixels to progress units:
        // with trackLength 500 and maxProgress 1000, dy of -3 gives a step of 6. The int cast
        // truncates, so a move under half a pixel here gives 0 and false, and the caller keeps the
        // old anchor so small moves add up.
        int step = -(int) (dy * maxProgress / trackLength);
        if (step != 0) {
            updateProgress(progress + step, true);
            return true;
        }
        return false;
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        // When disabled, the fill takes the disabled colour of the current theme singleton rather
        // than progressColor.
        barPaint.setColor(isEnabled() ? progressColor : ThemeViewApplier.getInstance().getCurrentTheme().getDisabledColor());
        // A zero maxProgress gives an empty fill instead of a division by zero.
        float fraction = maxProgress > 0 ? ((float) progress / maxProgress) : 0;
        progressRect.set(barRect);
        // The fill grows up from the bar bottom: progress 250 of 1000 on a 400 px bar puts the top
        // 100 px above the bottom.
        progressRect.top = (int) (barRect.bottom - barRect.height() * fraction);
        float barRadius = progressRect.width() / 2;
        canvas.drawRoundRect(progressRect, barRadius, barRadius, barPaint);
    }

    /**
     * 绘制进度条
     */
    private void drawBar(Canvas canvas) {
        barPaint.setColor(barColor);
        // Centres the bar horizontally in the padded width.
        float x = getPaddingLeft() + (trackWidth - barWidth) / 2;
        float y = getPaddingTop();
        barRect.set(0, 0, barWidth, trackLength);
        // Vertically the bar sits at (contentHeight - trackLength) / 2, which is half a thumb
        // height below the top padding, so the thumb never leaves the content at either end.
        barRect.offsetTo(x, y + (contentHeight - trackLength) / 2);
        float barRadius = barRect.width() / 2;
        canvas.drawRoundRect(barRect, barRadius, barRadius, barPaint);
    }

    /**
     * 绘制刻度
     */
    private void drawTicks(Canvas canvas) {
        try {
            barPaint.setShader(null);
            barPaint.setStrokeWidth(2);
            // deltaY divides by tickCount - 1, so the first tick lies on the bar top and the last
            // on the bar bottom.
            int tickCount = 22;
            float deltaX = barWidth / 6;
            float deltaY = trackLength / (tickCount - 1);
            // Each tick is drawn twice, the second line one stroke width lower in translucent
            // white.
            float tickY = barRect.top;
            float shadowY = barRect.top + barPaint.getStrokeWidth();
            // Each full tick is two thirds of the bar width and ends a sixth of the bar width away
            // from the bar on the left and right.
            float dx = barWidth - deltaX * 2;
            float px1 = barRect.left - deltaX - dx;
            float px2 = px1 + dx / 2;
            float px3 = barRect.right + deltaX;
            float px4 = px3 + dx;
            float px5 = px3 + dx / 2;
            for (int i = 0; i < tickCount; i++) {
                float lineY = tickY + deltaY * i;
                float shadowLineY = shadowY + deltaY * i;
                float[] top = {px1, lineY, px1 + dx, lineY, px3, lineY, px4, lineY};
                float[] bottom = {px1, shadowLineY, px1 + dx, shadowLineY, px3, shadowLineY, px4, shadowLineY};
                // Ticks 0, 3, ..., 21 (eight of them, including both ends) stay full length; the
                // others keep only the half nearest the bar, because the left start moves to px2
                // and the right end moves to px5.
                if (i % 3 != 0) {
                    top[0] = px2;
                    top[6] = px5;
                    bottom[0] = px2;
                    bottom[6] = px5;
                }
                barPaint.setColor(barColor);
                canvas.drawLines(top, barPaint);
                barPaint.setColor(0x33FFFFFF);
                canvas.drawLines(bottom, barPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制拖动过程中的文字
     */
    private void drawLabel(Canvas canvas) {
        if (dragging) {
            try {
                textPaint.setColor(textColor);
                // Null when the value range is unset or inverted, and then no label is drawn.
                String progressString = formatValue(progress, maxProgress);
                if (progressString != null) {
                    float fontSize = textPaint.getTextSize();
                    float textX = getWidth() / 2f;
                    float textMinY = getPaddingTop() + fontSize / 2 + 8f; // 距离顶部至少8px
                    // The label goes 16 px above the thumb top but no higher than 8 px plus half
                    // the font size below the top padding; textY is passed to
                    // DensityUtil.getTextBaseline to get the y for drawText.
                    float textY = Math.max(textMinY, thumbRect.top - 16 - fontSize / 2);
                    canvas.drawText(progressString, textX, DensityUtil.getTextBaseline(textPaint, textY), textPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制滑块
     */
    private void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            // relative is 0 at full progress, which puts the thumb at the bar top; progress 750 of
            // 1000 gives 0.25, a quarter of trackLength below it.
            float relative = 1 - (float) progress / maxProgress;
            float thumbCenterY = barRect.top + trackLength * relative;
            float thumbHalfHeight = thumbHeight / 2;
            thumbRect.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            // Centres the thumb horizontally on the bar.
            thumbRect.offsetTo((int) (barRect.left - (thumbWidth - barRect.width()) / 2), (int) (thumbCenterY - thumbHalfHeight));
            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.setState(isEnabled() ? SelectorUtils.STATE_ENABLED : SelectorUtils.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    /**
     * 根据Progress比例以及Min/Max值格式化出实际值
     */
    private String formatValue(int progress, int maxProgress) {
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }
        // 按比例计算Value值，进行格式化处理
        int progressValue = (int) ((float) progress / maxProgress * (maxValue - minValue) + minValue);
        // Positive values get an explicit plus; String.valueOf already supplies the minus for
        // negatives, and zero stays bare.
        return progressValue > 0 ? ("+" + progressValue) : String.valueOf(progressValue);
    }

    /**
     * 初始化画笔，设置进度范围
     */
    private void init(Context context) {
        this.context = context;
        thumbRect = new Rect();
        barRect = new RectF();
        progressRect = new RectF();
        touchPoint = new PointF();

        // 进度条画笔
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16 dp with the small-text setting, otherwise 22 dp; setColorTheme repeats this so a
        // theme change also picks up the setting.
        textPaint.setTextSize(DensityUtil.dp2px(context, Settings.getInstance().isSmallText() ? 16 : 22));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 主题色
        BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
        thumbDrawable = theme.getThumbDrawable(context);
        baseSize = DensityUtil.dp2px(context, theme.getSeekBarWidth(context));
        thumbRatio = theme.getVolumeSeekBarThumbScale(context);
        barColor = theme.getSeekBarColor();
        progressColor = theme.getThemeColor();
        textColor = theme.getOnThemeColor();

        // Gives the label its displayed range; without a range formatValue returns null and no
        // label appears.
        setRange(-15, 15);
    }

    /**
     * 判断是否触摸在滑块区域
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        // Bounds are inclusive; before the first draw thumbRect is empty at the origin.
        return event.getX() >= thumbRect.left && event.getX() <= thumbRect.right
                && event.getY() >= thumbRect.top && event.getY() <= thumbRect.bottom;
    }

    /**
     * 设置进度范围
     */
    private void setRange(int startValue, int endValue) {
        minValue = startValue;
        maxValue = endValue;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 更新 Progress
     */
    public void updateProgress(int progress, boolean fromUser) {
        // Clamps out-of-range input rather than rejecting it.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        // Setting the current value again changes nothing and does not notify the listener.
        if (this.progress != progress) {
            this.progress = progress;
            // Re-runs the size derivation with the current dimensions before the redraw.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: each later step reads rectangles filled in by an earlier one.
        drawBar(canvas); // 绘制进度条
        drawProgress(canvas); // 绘制进度
        drawTicks(canvas); // 绘制刻度
        drawThumb(canvas); // 绘制滑块
        drawLabel(canvas); // 绘制拖动过程中的文字
    }

    /**
     * 根据控件尺寸计算各部分的尺寸
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        trackWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        // 按比例计算滑块的宽高
        thumbWidth = (int) (baseSize * thumbRatio);
        if (thumbDrawable != null) {
            // A 40x60 drawable with thumbWidth 30 gives thumbHeight 45.
            thumbHeight = (int) ((float) thumbDrawable.getIntrinsicHeight() / thumbDrawable.getIntrinsicWidth() * thumbWidth);
        }

        barWidth = baseSize;
        trackLength = contentHeight - thumbHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A touch on the disabled bar asks the listener to explain why.
            if (isShowEnableTips && enableTipsListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                enableTipsListener.onEnableTipsRequested();
                return true;
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the thumb does not start a drag, and the moves that follow are
                // ignored.
                dragging = isTouchOnThumb(event);
                if (dragging) {
                    touchPoint.set(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    boolean stepped = dragBy(event.getX() - touchPoint.x, event.getY() - touchPoint.y);
                    if (stepped) {
                        touchPoint.set(event.getX(), event.getY());
                    }
                }
                break;
            // Resets dragging and redraws to hide the label; onStopTrackingTouch is called even
            // when no drag began.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Each event is consumed while enabled, so the view receives the rest of the gesture.
        return true;
    }

    /**
     * 动态设置主题色，重绘进度条
     */
    public void setColorTheme(BaseColorTheme theme) {
        // A null theme is ignored.
        if (theme != null) {
            textPaint.setTextSize(DensityUtil.dp2px(context, Settings.getInstance().isSmallText() ? 16 : 22));
            thumbDrawable = theme.getThumbDrawable(context);
            baseSize = DensityUtil.dp2px(context, theme.getSeekBarWidth(context));
            thumbRatio = theme.getVolumeSeekBarThumbScale(context);
            barColor = theme.getSeekBarColor();
            progressColor = theme.getThemeColor();
            textColor = theme.getOnThemeColor();
            // Sizes depend on the theme's bar width and thumb scale, so they are recomputed before
            // the redraw.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public void setIsShowEnableTips(boolean isShowEnableTips) {
        this.isShowEnableTips = isShowEnableTips;
    }

    public void setShowEnableTips(EnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        listener = onSeekBarChangeListener;
    }

    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (this.progress != progress) {
            // Programmatic changes report fromUser as false.
            updateProgress(progress, false);
        }
    }

    /**
     * 以渐变动画方式设置 progress
     */
    public void setProgressAnimation(int progress) {
        // Cancels any running animation so two animations never drive progress at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (this.progress != progress) {
            int prevProgress = getProgress();
            // Animates from the current value to the target over 1000 ms through setProgress; each
            // frame notifies the listener with fromUser false.
            progressAnimator = ObjectAnimator.ofInt(this, "progress", prevProgress, progress);
            progressAnimator.setDuration(1000);
            progressAnimator.start();
        }
    }

    /**
     * Stops any animation first so a later frame cannot overwrite the value set here.
     */
    public void setProgressWithoutAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }

    /**
     * onProgressChanged comes from updateProgress; the start and stop callbacks come from touch
     * handling.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
