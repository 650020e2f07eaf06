/*
 * Wraps the platform seek bar callbacks so listeners receive this class, and restyles the bar from
 * a BaseColorTheme. setStyleType builds a two-layer progress drawable from centred rounded bars,
 * plus a resized wrapper around the theme thumb. The platform seek bar still owns progress, max
 * and touch handling.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenlelor.library.model.color.BaseColorTheme;

/**
 * Volume bar styled from the colour theme. Its listener gets this type; programmatic
 * setProgress reports fromUser false.
 */
public class HorizontalSeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {

        void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HorizontalSeekBar seekBar);

        void onStopTrackingTouch(HorizontalSeekBar seekBar);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener, because the platform seek bar keeps only one. Every callback
     * passes this view on in place of the platform argument.
     */
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(HorizontalSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(HorizontalSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(HorizontalSeekBar.this);
            }
        });
    }

    /**
     * Track of theme.getVolumeSeekBarHeight, filled in the theme colour; the theme thumb is
     * scaled to that height times getVolumeSeekBarThumbScale.
     */
    public void setStyleType(BaseColorTheme theme) {
        Context context = getContext();
        int height = theme.getVolumeSeekBarHeight(context);
        Drawable background = new BarDrawable(theme.getSeekBarColor(), height);
        // The ClipDrawable shows a share of the bar set by its level, which the seek bar derives
        // from progress. For example, 30 of 100 gives level 3000 of 10000, so 30% of the width is
        // filled from the start.
        Drawable progress = new ClipDrawable(new BarDrawable(theme.getThemeColor(), height), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, progress});
        // The seek bar finds the layer whose level it sets by android.R.id.progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        // setProgressDrawable sets the fill level of the new layers from the current progress.
        setProgressDrawable(layers);

        Drawable thumb = theme.getThumbDrawable(context);
        // The int cast truncates: a height of 9 times a scale of 1.5 gives 13.
        final int thumbHeight = (int) (height * theme.getVolumeSeekBarThumbScale(context));
        // The width keeps the thumb's aspect ratio, so an intrinsic 48x48 thumb at height 30
        // becomes 30 wide. A thumb with no intrinsic height falls back to a square.
        final int thumbWidth = thumb.getIntrinsicHeight() > 0
                ? thumb.getIntrinsicWidth() * thumbHeight / thumb.getIntrinsicHeight() : thumbHeight;
        // The wrapper reports the scaled size because the seek bar sizes its thumb from the
        // drawable's intrinsic width and height.
        setThumb(new LayerDrawable(new Drawable[]{thumb}) {
            @Override
            public int getIntrinsicWidth() {
                return thumbWidth;
            }

            @Override
            public int getIntrinsicHeight() {
                return thumbHeight;
            }
        });
        // With split off, the track runs unbroken under the thumb instead of leaving a gap around
        // it.
        setSplitTrack(false);
        // A new thumb or bar height can change the measured height, so a layout pass is requested.
        requestLayout();
        invalidate();
    }

    /**
     * Rounded bar of a fixed height, centred vertically in the bounds it is given.
     */
    private static class BarDrawable extends GradientDrawable {

        private final int barHeight;

        BarDrawable(int color, int barHeight) {
            this.barHeight = barHeight;
            setColor(color);
            setCornerRadius(barHeight / 2f);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Centres the bar: bounds from 0 to 40 with barHeight 10 give 15 to 25. Bounds shorter
            // than the bar let it spill out equally above and below.
            int barTop = top + (bottom - top - barHeight) / 2;
            super.setBounds(left, barTop, right, barTop + barHeight);
        }

        @Override
        public int getIntrinsicHeight() {
            // Lets the seek bar measure its track from the bar height instead of
            // GradientDrawable's default size of -1.
            return barHeight;
        }
    }
}
