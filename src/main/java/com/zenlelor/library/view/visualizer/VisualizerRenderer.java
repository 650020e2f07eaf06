/*
 * Holds the state shared by visualizer drawing styles: a paint, gradient colors, the latest FFT
 * array and a level between quiet and loud. update turns FFT data into the level and asks the view
 * to redraw; when playback or the enabled flag is switched off, a main-thread runnable squares the
 * level every 120 ms until it reaches 0. Subclasses supply measure and draw, and updateLayout
 * rebuilds the vertical gradient when the size changes.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.lb.library.DensityUtil;
import com.lb.library.MainHandler;

import java.util.Arrays;
import java.util.HashMap;

public abstract class VisualizerRenderer {

    protected Context context;
    protected final Paint paint;
    private final VisualizerView view;

    protected float level;

    protected int[] colors;
    protected LinearGradient gradient;
    protected int color = -14605786;

    protected float[] amplitudes;

    protected boolean enabled = true;
    protected boolean playing = true;

    public VisualizerRenderer(Context context, VisualizerView view, int style, boolean enabled) {
        this.context = context;

        this.view = view;

        // colors is still null while this constructor runs, so the defaults are always set here;
        // subclasses may replace them afterwards.
        if (colors == null || colors.length < 2) {
            colors = new int[]{-907482, -9568390, -13645063};
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 1f));
        paint.setAntiAlias(true);

        amplitudes = new float[513];

        view.setBackgroundResource(0);
        view.setPadding(0, 0, 0, 0);
    }

    public abstract int[] measure(ViewBounds bounds);

    public abstract void draw(Canvas canvas, ViewBounds bounds);

    public void onAttach() {
        gradientCache.clear();
    }

    private final HashMap<Integer, LinearGradient> gradientCache = new HashMap<Integer, LinearGradient>();

    public void update(float[] fftData) {
        if (!playing || !enabled) {
            return;
        }
        amplitudes = fftData;
        // Weights indices 1-2 by 0.3 and 16 or 39 by 0.7, so fftData needs at least 40 entries.
        float amplitude = Math.max(fftData[1], fftData[2]) * 0.3f + Math.max(fftData[16], fftData[39]) * 0.7f;
        if (amplitude < 0.010f) {
            // Quiet input: let the level fade out
            level *= level;
            if (level < 0.001f) {
                level = 0;
            }
        } else {
            // ease with 3.5 is 1 - (1 - a)^7: amplitude 0.2 gives about 0.79.
            level = Easing.ease(3.5f, amplitude);
        }

        // postInvalidate lets update be called from a non-UI thread.
        view.postInvalidate();
    }

    public void onDetach() {
        gradientCache.clear();
    }

    public void updateLayout(ViewBounds bounds) {
        gradientCache.clear();

        if (colors != null) {
            int top = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

            // Runs from the bottom of the content area (first color) to its top (last color).
            gradient = new LinearGradient(0, top, 0, 0, colors, null, Shader.TileMode.CLAMP);
        }
    }

    // Squares the level every 120 ms until it has faded out
    private final Runnable decayRunnable = new Runnable() {
        @Override
        public void run() {
            level *= level;
            if (level < 0.001f) {
                level = 0.0f;
                Arrays.fill(amplitudes, 0);
            }

            view.postInvalidate();

            if (level > 0f) {
                MainHandler.getInstance().postDelayed(this, 120L);
            }
        }
    };

    protected void scheduleDecay() {
        if (level > 0f) {
            // Removing first keeps a single decay chain pending.
            MainHandler.getInstance().removeCallbacks(decayRunnable);
            MainHandler.getInstance().postDelayed(decayRunnable, 120L);
        }
    }


    public void setPlaying(boolean playing) {
        this.playing = playing;
        MainHandler.getInstance().removeCallbacks(decayRunnable);
        // Turning playback back on only cancels the decay; later update calls set the level again.
        if (!playing) {
            scheduleDecay();
        }
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        MainHandler.getInstance().removeCallbacks(decayRunnable);
        if (!enabled) {
            scheduleDecay();
        }
    }
}
