/*
 * A view that hands all measuring and drawing to a bar renderer. XML attributes pick the style and
 * enabled flag passed to that renderer; onMeasure and onSizeChanged copy size and padding into a
 * ViewBounds the renderer reads. FFT data, playing and enabled changes, and attach and detach are
 * forwarded as they arrive. setStyleType swaps in a fresh renderer and replays sizing so it can
 * draw.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;

import music.equalizer.volume.sound.booster.R;

public class VisualizerView extends View {
    private VisualizerRenderer renderer;
    private ViewBounds bounds;

    private int style;

    private boolean enabled;

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attrs, style stays 0 and enabled false; with attrs, a missing style defaults to
        // 1.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VisualizerView);
            style = a.getInt(R.styleable.VisualizerView_vv_style, 1);
            enabled = a.getBoolean(R.styleable.VisualizerView_vv_enabled, false);

            a.recycle();
        }

        bounds = new ViewBounds();
        ThemeViewApplier.getInstance().getCurrentTheme();

        createRenderer(context);
    }

    private void createRenderer(Context context) {
        renderer = new BarRenderer(context, this, style, enabled);
    }

    public void setFftData(float[] fftData) {
        renderer.update(fftData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        renderer.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        renderer.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Renderer exceptions are printed and swallowed, so a failing draw leaves the frame as far
        // as it got instead of crashing.
        try {
            renderer.draw(canvas, bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first so size and padding are known; the renderer then replaces the
        // width, and if it throws, super's result stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            bounds.setWidth(getMeasuredWidth());
            bounds.setHeight(getMeasuredHeight());
            bounds.setPaddingLeft(getPaddingLeft());
            bounds.setPaddingTop(getPaddingTop());
            bounds.setPaddingRight(getPaddingRight());
            bounds.setPaddingBottom(getPaddingBottom());

            int[] measureDimension = renderer.measure(bounds);
            setMeasuredDimension(measureDimension[0], measureDimension[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        try {
            // A fresh ViewBounds replaces the one filled during measuring; draw reads this one
            // from here on.
            bounds = new ViewBounds();
            bounds.setWidth(w);
            bounds.setHeight(h);
            bounds.setPaddingLeft(getPaddingLeft());
            bounds.setPaddingTop(getPaddingTop());
            bounds.setPaddingRight(getPaddingRight());
            bounds.setPaddingBottom(getPaddingBottom());

            renderer.updateLayout(bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaying(boolean playing) {
        renderer.setPlaying(playing);
    }

    public void setStyleType(BaseColorTheme colorTheme) {
        // The new renderer reads the current theme colors and starts with its own defaults:
        // playing and enabled true, level 0.
        createRenderer(getContext());

        // Replaying the size builds the new renderer's gradient, and requestLayout makes it
        // measure its segment layout before drawing.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        requestLayout();
    }

    public void setVisualizerEnable(boolean enable) {
        renderer.setEnabledState(enable);
    }
}
