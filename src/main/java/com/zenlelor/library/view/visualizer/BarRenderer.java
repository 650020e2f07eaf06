/*
 * Draws a level meter as two side-by-side columns of short, rounded horizontal segments stacked up
 * the content area. measure must run before draw, because it sets segment thickness, gap and count
 * from a 4 dp unit. draw paints every segment faintly as a track, then, while enabled or playing,
 * fills segments from the bottom up to the shared level, with the top one partly filled.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.DensityUtil;

import music.equalizer.volume.sound.booster.R;

public class BarRenderer extends VisualizerRenderer {

    private int barCount;
    private float barWidth;
    private float groupWidth;
    private float barGap;

    private final Path barPath = new Path();
    private final RectF barRect = new RectF();

    public BarRenderer(Context context, VisualizerView view, int style, boolean enabled) {
        super(context, view, style, enabled);
        // Runs after the base constructor, so theme swatch colors, the background and 6 dp padding
        // replace the base class's defaults.
        this.context = context;
        colors = ThemeViewApplier.getInstance().getCurrentTheme().getSwatchColors();
        int padding = DensityUtil.dp2px(context, 6);

        view.setBackgroundResource(R.drawable.visualizer_bg);
        view.setPadding(padding, padding, padding, padding);

        int margin = DensityUtil.dp2px(context, 16);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Other params, including null, leave margins untouched; style 1 drops the bottom margin.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (style == 1) {
                params.setMargins(margin, margin, margin, 0);
            } else {
                params.setMargins(margin, margin, margin, margin);
            }

            view.setLayoutParams(params);
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;

            if (style == 1) {
                params.setMargins(margin, margin, margin, 0);
            } else {
                params.setMargins(margin, margin, margin, margin);
            }

            view.setLayoutParams(params);
        }
    }

    private void drawBar(Canvas canvas, int barIndex, float level, ViewBounds bounds) {
        final float top = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

        float radiusX = barWidth / 4;
        float radiusY = barWidth / 4;
        // The radius is a quarter of the thickness, so the straight middle is half of it:
        // thickness 8 gives radius 2 and middle 4.
        float verticalLength = barWidth - 2 * radiusY;

        // barBottom is the bar's lower edge (larger y). Index barCount - 1 sits on the content
        // bottom, and lower indices stack upward.
        float barBottom = top - ((barCount - barIndex - 1) * (barWidth + barGap));
        float barTop = barBottom - barWidth;
        float realHeight = barWidth * level;
        barPath.reset();

        // Three cases by filled thickness: past the straight middle the top corners are partly
        // drawn, within it the top is flat, and below one radius only part of the bottom corners
        // shows.
        if (realHeight > barWidth - radiusY) {
            barRect.set(groupWidth - 2 * radiusX, barBottom - 2 * radiusY, groupWidth, barBottom);
            barPath.arcTo(barRect, 0, 90);

            barRect.set(0, barBottom - 2 * radiusY, 2 * radiusX, barBottom);
            barPath.arcTo(barRect, 90, 90);

            // realHeight 3r gives 0 degrees and the full thickness 4r gives 90, closing both top
            // corners.
            double angle = Math.asin(Math.max(0, Math.min(1, 1.0 * (realHeight - radiusY - verticalLength) / radiusY)));
            angle = angle * 180 / Math.PI;

            barRect.set(0, barTop, 2 * radiusX, barTop + 2 * radiusY);
            barPath.arcTo(barRect, 180, (int) angle);

            barRect.set(groupWidth - 2 * radiusX, barTop, groupWidth, barTop + 2 * radiusY);
            barPath.arcTo(barRect, 360 - (int) angle, (int) angle);
        } else if (realHeight >= radiusY) {
            barRect.set(groupWidth - 2 * radiusX, barBottom - 2 * radiusY, groupWidth, barBottom);
            barPath.arcTo(barRect, 0, 90);

            barRect.set(0, barBottom - 2 * radiusY, 2 * radiusX, barBottom);
            barPath.arcTo(barRect, 90, 90);

            // Example: thickness 8 at level 0.5 fills 4, so the flat top sits 4 above the
            // segment's lower edge.
            barPath.lineTo(0, barBottom - realHeight);
            barPath.lineTo(groupWidth, barBottom - realHeight);
        } else {
            // Fill 0 gives 90 degrees and an empty sweep.
            double angle = Math.asin(Math.max(0, Math.min(1, 1.0 - 1.0 * realHeight / radiusY)));
            angle = angle * 180 / Math.PI;

            barRect.set(groupWidth - 2 * radiusX, barBottom - 2 * radiusY, groupWidth, barBottom);
            barPath.arcTo(barRect, (int) angle, 90 - (int) angle);

            barRect.set(0, barBottom - 2 * radiusY, 2 * radiusX, barBottom);
            barPath.arcTo(barRect, 90, 90 - (int) angle);
        }

        barPath.close();
        canvas.drawPath(barPath, paint);
    }

    private void drawBars(Canvas canvas, int afterIndex, int beforeIndex, float level, ViewBounds bounds) {

        for (int i = 0; i < 2; i++) {
            // The second pass shifts right by one column plus the gap; the shift is then undone.
            canvas.translate(i * (groupWidth + barGap), 0);
            // Offsets count from the bottom: barCount 8 with 0 and 2 draws indices 7, 6, 5.
            for (int j = barCount - 1 - afterIndex; j >= barCount - 1 - beforeIndex; j--) {
                drawBar(canvas, j, level, bounds);
            }
            canvas.translate(-i * (groupWidth + barGap), 0);
        }

    }

    @Override
    public void draw(Canvas canvas, ViewBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());

        // A first pass at alpha 25 draws every segment fully as a faint track under the live bars.
        paint.setAlpha(25); // out of 255
        paint.setShader(gradient);
        drawBars(canvas, 0, barCount - 1, 1.0f, bounds);

        if (enabled || playing) {

            if (gradient != null) {
                paint.setAlpha(255);
                paint.setShader(gradient);
            }

            float bars = Math.max(0.0f, Math.min(1.0f, level));
            // Example: 8 segments at level 0.4 gives 3.2, so 3 solid segments and the fourth drawn
            // at 0.2 of its thickness.
            int solidBarCount = (int) (barCount * bars);

            drawBars(canvas, 0, solidBarCount - 1, 1.0f, bounds);

            float driftingLevel = barCount * bars - solidBarCount;
            if (driftingLevel > 0) {
                drawBars(canvas, solidBarCount, solidBarCount, driftingLevel, bounds);
            }
        }

        canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
    }

    @Override
    public int[] measure(ViewBounds bounds) {
        final float top = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

        float unit = DensityUtil.dp2px(context, 4);

        barGap = unit;
        barWidth = unit * 2;
        groupWidth = 3 * unit;

        // Example at 1 px per dp: gap 4, thickness 8 and content 100 give 104 / 12 = 8 segments
        // using 92 px; the spare 8 raises the gap to 5.
        barCount = (int) ((top + barGap) / (barWidth + barGap));

        // Spread the leftover height over the gaps
        float space = top - (barCount * (barWidth + barGap) - barGap);
        if (space > 0 && barCount > 0) {
            barGap += space / barCount;
        }
        // Width fits two columns, one gap and the horizontal padding; height stays as measured.
        return new int[]{(int) ((groupWidth * 2 + barGap + bounds.getPaddingLeft() + bounds.getPaddingRight())), bounds.getHeight()};
    }

    @Override
    public void updateLayout(ViewBounds bounds) {
        super.updateLayout(bounds);
    }

}
